/*
 * Shows one message in a title-less dialog built from the error_box layout and closes when its OK
 * button is pressed. The text is set once, in the constructor.
 */
package it.seldalin.randomnumbers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ErrorDialog extends Dialog implements OnClickListener {
  
  Button okButton;
  TextView dialogText;  

  public ErrorDialog(Context context, String dialogMessage) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.error_box);

    okButton = (Button) findViewById(R.id.OkButton);
    okButton.setOnClickListener(this);
    
    dialogText = (TextView) findViewById(R.id.dialogText);
    dialogText.setText(dialogMessage);
    
  }
  
  // If the user clicks on the "OK" button

  @Override
  public void onClick(View v) {
    // Only the OK button dismisses the dialog; a click from any other view is ignored.
    if(v==okButton){this.dismiss();}
   
  } 
}
