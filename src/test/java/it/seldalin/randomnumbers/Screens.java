/*
 * Static helpers that the test classes share to act on the app as a user does and to read what it
 * shows: the "MyPref" preferences, the toolbar menu and the latest dialog. Each action idles the
 * main looper afterwards, so that posted work, such as showing a dialog, has run before the caller
 * asserts.
 */
package it.seldalin.randomnumbers;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests do on the screens, as a user does it. */
final class Screens {

    private Screens() {
    }

    static SharedPreferences prefs() {
        // The preference file that tests fill with commit() before building an activity, and read
        // back after a draw or a settings change.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /** Types min and max and presses the FAB. */
    static void draw(MainActivity activity, int min, int max) {
        EditText minView = activity.findViewById(R.id.min_insert);
        EditText maxView = activity.findViewById(R.id.max_insert);
        minView.setText(String.valueOf(min));
        maxView.setText(String.valueOf(max));
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the toolbar's menu. */
    static void menu(MainActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        // Fails the test when no menu item with this id handles the action.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    static MaterialDialog materialDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a showing MaterialDialog; alertText() then reads its
        // content text.
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    static String alertText() {
        return materialDialog().getContentView().getText().toString();
    }
}
