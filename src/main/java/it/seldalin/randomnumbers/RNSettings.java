/*
 * Settings screen that loads the saved choices from the "MyPref" preferences and shows them in a
 * checkbox, a two-button radio group and a number field, then returns the edited choices to its
 * caller as an activity result. The checkbox controls the other widgets: while it is off, the
 * radio buttons and the field are disabled and cleared, but duplicatesFlag keeps its last value so
 * it can be restored. Listeners are attached only after the initial state is drawn. The button
 * checks the size before packing the two flags and the size into the result intent and finishing.
 */
package it.seldalin.randomnumbers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RNSettings extends Activity {
	
	private boolean multipleFlag; // true: receive multiple numbers, false: only 1 number
	private boolean duplicatesFlag; // true: multiple identical numbers are allowed
	
	/**
	 * Result intent; it is filled and passed to setResult only when the button accepts the input.
	 */
	private Intent setSettings;
	private int sampleSize;
	
	private Button setSettingsButton;
	private CheckBox multipleCheckBox;
	private RadioButton withoutDuplRadio, withDuplRadio;
	private RadioGroup duplRadio;
	private EditText insertNumbers;
	
	public void createAlertBox(String err) {
		//create Dialog
		ErrorDialog errorDialog = new ErrorDialog(this, err);
		errorDialog.show();
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	   // remove title bar
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.settings_layout);
	  
	  
	  setSettingsButton = (Button) findViewById(R.id.setSettings);
	  
	  multipleCheckBox = (CheckBox) findViewById(R.id.multipleCheckBox);
      withoutDuplRadio = (RadioButton) findViewById(R.id.radioWithoutDupl);
      withDuplRadio = (RadioButton) findViewById(R.id.radioWithDupl);
      duplRadio = (RadioGroup) findViewById(R.id.radioGroupDupl);
      insertNumbers = (EditText) findViewById(R.id.insertNumbersEdit);
	  
	  // The defaults apply when nothing has been saved yet: a single number, no duplicates, size
	  // 6.
	  SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
	  
	  duplicatesFlag = pref.getBoolean("duplicates", false);
	  multipleFlag = pref.getBoolean("multiple", false);
	  sampleSize = pref.getInt("size", 6);
	  // On the freshly inflated field, append makes the stored size the initial text.
	  insertNumbers.append(String.valueOf(sampleSize));
		
	  
	  // These check() calls run before radioListener is attached, so they draw the saved choice
	  // without touching duplicatesFlag.
	  if(duplicatesFlag)
		  duplRadio.check(withDuplRadio.getId());
	  else
		  duplRadio.check(withoutDuplRadio.getId());
	
	  multipleCheckBox.setChecked(multipleFlag);
	  
	  // With multiple off, the group shows no selection, but duplicatesFlag still holds the saved
	  // value for when the box is ticked again.
	  if(!multipleFlag) {
		  duplRadio.clearCheck();
		  for (int i = 0; i < duplRadio.getChildCount(); i++){
			  ((RadioButton)duplRadio.getChildAt(i)).setEnabled(false);
		  }
	  	  insertNumbers.setEnabled(false);
	  }
	
	  
	  setSettings = new Intent();
	  
CompoundButton.OnCheckedChangeListener boxListener = new CompoundButton.OnCheckedChangeListener() {
	 @Override
	  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		  if(buttonView == multipleCheckBox){
				if(multipleCheckBox.isChecked()) {
				  multipleFlag = true;
				  for (int i = 0; i < duplRadio.getChildCount(); i++){
					  ((RadioButton)duplRadio.getChildAt(i)).setEnabled(true);
				  }
				  insertNumbers.setEnabled(true);
				  // clearCheck reports id -1, which matches neither branch of radioListener, so
				  // duplicatesFlag survives until the check below reselects the remembered button.
				  duplRadio.clearCheck();
				  if(duplicatesFlag)
					  duplRadio.check(withDuplRadio.getId());
				  else
					  duplRadio.check(withoutDuplRadio.getId());
				}
		        else {
		          // Unchecking the children likewise leaves duplicatesFlag untouched, because
		          // radioListener ignores every id except the two buttons.
		          multipleFlag = false;
		          for (int i = 0; i < duplRadio.getChildCount(); i++){
					  ((RadioButton)duplRadio.getChildAt(i)).setEnabled(false);
					  ((RadioButton)duplRadio.getChildAt(i)).setChecked(false);
				  }
		          insertNumbers.setEnabled(false);
		        }
			}
	 }
 };
 
RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId==R.id.radioWithDupl)
        	duplicatesFlag = true;
        if(checkedId==R.id.radioWithoutDupl)
        	duplicatesFlag = false;
		}
 };	  
 
 duplRadio.setOnCheckedChangeListener(radioListener);
 multipleCheckBox.setOnCheckedChangeListener(boxListener);
	  
	  setSettingsButton.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View arg0) {
		 
		   // With multiple on, an empty field does nothing: no alert and no result. With it off,
		   // the field is disabled, so its text is not required.
		   if(!(TextUtils.isEmpty(insertNumbers.getText().toString())) || !multipleFlag) {
		    int sampleSizeTmp = 6;
		    
  	      // Text that cannot be parsed falls back to 6.
  	      try{
	   	   sampleSizeTmp = Integer.parseInt(insertNumbers.getText().toString());
	   	   }
	   	  catch (NumberFormatException e) {
	   		  sampleSizeTmp = 6;
	   		  }
  	    // An out-of-range size is reported only in multiple mode, and the activity stays open so
  	    // the user can correct it.
  	    if(multipleFlag && (sampleSizeTmp < 2 || sampleSizeTmp > 100)) {
  	    	createAlertBox(getResources().getString(R.string.overflow_error_size));
  	    	}
  	    else {
  	    	int newSampleSize;
  	    	// In single mode the field value is kept only if it lies within 2..100, otherwise 6 is
  	    	// sent. For example, "150" returns 6 in single mode but shows the alert in multiple
  	    	// mode.
  	    	if(multipleFlag || (sampleSizeTmp >= 2 && sampleSizeTmp <= 100))
  	    		newSampleSize = sampleSizeTmp;
  	    	else
  	    		newSampleSize = 6;
  		  Bundle dataBundle = new Bundle();
		  // The flags travel as a two-element array in the order multiple, duplicates, so the
		  // receiver must read index 0 and 1 in that order.
		  dataBundle.putBooleanArray("it.seldalin.randomnumbers.booleanData", 
				                     new boolean[] {multipleFlag, duplicatesFlag});
		  dataBundle.putInt("it.seldalin.randomnumbers.sampleSize", newSampleSize);
		  setSettings.putExtras(dataBundle);
		  setResult(RESULT_OK, setSettings);
		  finish();
  	       }
		 }
		  
		  }
	  }
		  );
	  
	    }
           }
