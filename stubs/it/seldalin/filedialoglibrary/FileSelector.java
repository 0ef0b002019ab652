/*
 * Stand-in for the maker's file dialog library, which no registry serves: only what the app calls.
 * Its views are built in code, so that this folder stands alone.
 */
package it.seldalin.filedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.File;

/**
 * A dialog in which the user types a file name and picks one of the given extensions; the file
 * lies in the external storage folder. Save hands folder, name and extension to the listener.
 */
public class FileSelector {

	private final AlertDialog mDialog;

	public FileSelector(Context context, FileOperation operation,
			final OnHandleFileListener listener, String[] extensions) {
		final File folder = Environment.getExternalStorageDirectory();
		final EditText name = new EditText(context);
		name.setHint("File name");
		final Spinner extension = new Spinner(context);
		extension.setAdapter(new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_dropdown_item, extensions));

		LinearLayout layout = new LinearLayout(context);
		layout.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(extension);

		mDialog = new AlertDialog.Builder(context)
				.setTitle(folder.getPath())
				.setView(layout)
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File file = new File(folder, name.getText().toString() + extension.getSelectedItem());
						listener.handleFile(file.getPath());
					}
				})
				.setNegativeButton("Cancel", null)
				.create();
	}

	public void show() {
		mDialog.show();
	}
}
