/*
 * Dialog that shows a collection of integers as an HTML table in a WebView and lets the user save
 * them to a text or CSV file. On API 9 and above it pins the host activity to its current screen
 * orientation while open, and releases it from the dismiss listener. The save button opens a
 * FileSelector, and the chosen path comes back through mSaveFileListener, which joins the numbers
 * with a separator picked by the file extension and writes them. The context passed in must be an
 * Activity for the orientation calls to take effect; otherwise the cast fails and the error is
 * only logged.
 */
package it.seldalin.randomnumbers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import it.seldalin.filedialoglibrary.FileOperation;
import it.seldalin.filedialoglibrary.FileSelector;
import it.seldalin.filedialoglibrary.OnHandleFileListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class ShowNumbers extends Dialog implements android.view.View.OnClickListener {
	
	private static final String TAG_LOG = ShowNumbers.class.getName();
	
	/**
	 * Kept so the save listener can format the same numbers that were displayed.
	 */
	Collection<Integer> numbers;
	Button okButton, saveButton;
	WebView webView;
	/**
	 * Read by the dismiss listener and the save listener, and set in the constructor before either
	 * can run.
	 */
	Context context;
	
    DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        //We use the Dialog DismissListener to restore the requested orientation
        //that we had changed in the lockOrientation method.
        @Override
        public void onDismiss(DialogInterface dialog) {
            unlockOrientation(context);
        }
    };
    
	public ShowNumbers(Context context, Collection<Integer> numbers) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.show_numbers);

		setCanceledOnTouchOutside(false);
		
		// The dismiss listener is registered together with the lock, so every lock is paired with
		// an unlock.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.setOnDismissListener(mOnDismissListener);

            // Lock orientation on Gingerbread or newer versions.
            lockOrientation(context);
        }

		okButton = (Button) findViewById(R.id.ok);

		okButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.saveButton);
		
		saveButton.setOnClickListener(this);

		this.context = context;
		
		this.numbers = numbers;
		
		webView = (WebView) findViewById(R.id.webView1);

	    // Rows are rendered in the collection's iteration order.
	    String customHtml = formatNumbersHtml(numbers);

	    webView.getSettings().setDefaultTextEncodingName("utf-8");
	    webView.setScrollbarFadingEnabled(false);
	    // The asset base URL lets the stylesheet's relative fonts/palatino.ttf path load from the
	    // app's assets folder.
	    webView.loadDataWithBaseURL("file:///android_asset/", customHtml, "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton)
			dismiss();
		else if (v == saveButton) {
			// These are the only extensions mSaveFileListener knows how to format; handleFile
			// picks the separator from them.
			String[] fileTypes = new String[] { ".txt", ".csv"};
			FileSelector fileSelector = new FileSelector(context, FileOperation.SAVE, mSaveFileListener, fileTypes);
		    fileSelector.show();
			}
	}
	
	public String formatNumbersHtml(Collection<Integer> numbers) {
		
		Iterator it = numbers.iterator();
		
		String s = "";
	    
		// Build one table row for each number
	    while (it.hasNext()) {
	       // Each number becomes one row; for example, 3 and 7 give
	       // "<tr><td>3</td></tr><tr><td>7</td></tr>", which is then wrapped in the page and its
	       // style block.
	       s+="<tr><td>"+ it.next() + "</td></tr>";
	    }
	    
	    // Yellow text on black, right-aligned 34px cells, and a table centred by auto margins.
	    s = "<html><head><style type=\"text/css\">" +
	    		"body{" +
	    		"background-color:black;" +
	    		"color:yellow;" +
	    		"font-family:'palatino', sans-serif;" +
	    		"}"
	    		+ "@font-face {"
	    		+ "font-family: 'palatino';"
	    		+ "src: url('fonts/palatino.ttf');"
	    		+ "}"
	    		+ "td{" +
	    		  "font-size:34px;" +
	    		  "text-align:right;" +
	    		  "}" +
	    		  "table{" +
	    		  "margin-left:auto;" +
	    		  "margin-right:auto;" +
	    		  "}" +
	    		  "</style></head><body>" +
	    		  "<table>" +
	    		  s +
	    		  "</table></body></html>";
		return(s);
	}
	
	public String formatNumbers(Collection<Integer> numbers, String sep) {
		String s = "";
		
		// The copy into an array lets the last element be treated apart. For example, 3, 7, 12
		// with "," gives "3,7,12": the loop appends "3," and "7,", and 12 is added without a
		// separator.
		Integer[] toArray = new Integer[numbers.size()];
        toArray = numbers.toArray(toArray);
        
        //write in a string all the numbers except the last one
        for(int i = 0; i < toArray.length-1; i++)
            s+=toArray[i]+sep;
        //write the last number, but without the separator
        s+=toArray[toArray.length-1];
        
		return(s);
	}
	
	OnHandleFileListener mSaveFileListener = new OnHandleFileListener() {
		
		@Override
		public void handleFile(String filePath) {
			
			String s = "";
			
			// A .txt path puts each number on its own line with CR LF endings, and a .csv path
			// puts them all on one comma-separated line; any other ending leaves s empty, so an
			// empty file is written.
			if(filePath.endsWith(".txt")) {
				
				s = formatNumbers(numbers, "\r\n");
				
			}
			else if (filePath.endsWith(".csv")) {
				s = formatNumbers(numbers, ",");
			}
			
			//Save to file
            try {
            	//Create a new file object
                File newFile = new File(filePath);
                //Create a new writer
                BufferedWriter out = new BufferedWriter(new FileWriter(newFile, false));
                //Write the buffer content to the file
                try {
                    out.write(s);
                } finally {
                    out.close();
                }
                
                Toast.makeText(context, context.getResources().getString(R.string.fileSavedOk), Toast.LENGTH_SHORT).show();
            } catch (IOException exception) {
                //Error occurred so abort the new file creation process
            	Toast.makeText(context, context.getResources().getString(R.string.cannotSaveFileMessage), Toast.LENGTH_SHORT).show();
                return;
            }
            
        }
	};
	
	public static void lockOrientation(Context context) {

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Each current rotation is mapped to the fixed orientation that matches it, so
            // ROTATION_90 stays LANDSCAPE and ROTATION_270 stays REVERSE_LANDSCAPE; any other
            // value falls back to NOSENSOR.
            if (display.getRotation() == Surface.ROTATION_0) {
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (display.getRotation() == Surface.ROTATION_270) {
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
            else if (display.getRotation() == Surface.ROTATION_90) {
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else if (display.getRotation() == Surface.ROTATION_180) {
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
            else {
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        } catch (Throwable t) {
            // Any failure, such as a context that is not an Activity, is logged and the dialog
            // opens without the lock.
            Log.e(TAG_LOG, "Error: ", t);
        }

    }

    /**
     * Unlock screen orientation
     */
    public static void unlockOrientation(Context context) {

        try {
            ((Activity) context).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        } catch (Throwable t) {
            Log.e(TAG_LOG, "Error: ", t);
        }
    }
}
