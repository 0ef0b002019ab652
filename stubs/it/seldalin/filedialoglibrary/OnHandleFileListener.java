/*
 * Stand-in for the maker's file dialog library, which no registry serves: only what the app calls.
 */
package it.seldalin.filedialoglibrary;

/** Receives the full path that the user chose in a FileSelector. */
public interface OnHandleFileListener {
	void handleFile(String filePath);
}
