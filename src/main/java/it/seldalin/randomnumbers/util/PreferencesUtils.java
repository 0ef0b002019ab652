/*
 * Static helpers that each write one value into the private "MyPref" preferences file, the same
 * file RNSettings reads, usually under the three key constants below. Each call opens an editor,
 * stores the single value and applies it.
 */
package it.seldalin.randomnumbers.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
		
		/**
		 * These strings match the keys RNSettings reads for its duplicates flag, its multiple flag
		 * and its sample size.
		 */
		public static final String DUPLICATES_KEY = "duplicates";
		public static final String MULTIPLE_KEY = "multiple";
		public static final String SIZE_KEY = "size";

		public static void savePreferencesInt(Context context, String key, int value) {
		    SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = pref.edit();
		    editor.putInt(key, value);
		    // apply updates the in-memory preferences at once and writes to disk in the
		    // background, so a read that follows sees the new value.
		    editor.apply();
		}
		
		public static void savePreferencesString(Context context, String key, String value) {
		    SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = pref.edit();
		    editor.putString(key, value);
		    editor.apply();
		}
		
		public static void savePreferencesBoolean(Context context, String key, Boolean value) {
		    SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = pref.edit();
		    editor.putBoolean(key, value);
		    editor.apply();
		}
}
