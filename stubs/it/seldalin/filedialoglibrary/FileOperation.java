/*
 * Stand-in for the maker's file dialog library, which no registry serves: only what the app calls.
 */
package it.seldalin.filedialoglibrary;

/** What the file dialog is opened for. */
public enum FileOperation {
	SAVE
}
