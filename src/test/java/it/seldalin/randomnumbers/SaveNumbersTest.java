/*
 * Tests for saving drawn numbers. drawSample draws 5 numbers with duplicates from 1 to 99 and
 * leaves the numbers dialog open. Its positive (all) or neutral (ticked) button asks for
 * WRITE_EXTERNAL_STORAGE. The test answers that request by calling onRequestPermissionsResult
 * itself; the file dialog then appears, and saveAs types a name, picks an extension, saves and
 * reads the file back from external storage. A .txt file holds one number per line separated by
 * CRLF; a .csv file holds the numbers separated by commas. ShowNumbers is tested on its own for
 * its table, its orientation lock and its save button.
 */
package it.seldalin.randomnumbers;

import static it.seldalin.randomnumbers.Screens.draw;
import static it.seldalin.randomnumbers.Screens.materialDialog;
import static it.seldalin.randomnumbers.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Saving numbers to a file, from the numbers dialog and from ShowNumbers. */
@RunWith(RobolectricTestRunner.class)
public class SaveNumbersTest {

    /**
     * The single permission expected in the request. It is also passed back as the permissions of
     * the result.
     */
    private static final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set by drawSample(); numbers is the open dialog whose buttons press() clicks.
     */
    private MainActivity activity;
    private MaterialDialog numbers;

    /** Draws a sample of 5 with duplicates; the numbers dialog stays open. */
    private List<CharSequence> drawSample() {
        // Committed before the activity is built, so that the draw yields a sample of 5 with
        // duplicates.
        prefs().edit().putBoolean("multiple", true).putBoolean("duplicates", true)
                .putInt("size", 5).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        draw(activity, 1, 99);
        numbers = materialDialog();
        return numbers.getItems();
    }

    private void press(DialogAction button) {
        numbers.getActionButton(button).performClick();
        // Runs posted work, such as showing a dialog or a toast, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Presses a save button of the numbers dialog and answers the permission request. */
    private void save(DialogAction button, int grant) {
        press(button);
        // The request code is read back from the shadow so that the result below matches the
        // request the activity made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSION), Arrays.asList(request.requestedPermissions));
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // Granted in the shadow application only on a grant, so that a later press finds the
            // permission held and asks no more.
            shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        }
        // Robolectric does not answer permission requests itself, so the callback is invoked here
        // with one result for the one permission.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSION, new int[] {grant});
        ShadowLooper.idleMainLooper();
    }

    /** Types the name in the open file dialog, picks the extension and presses Save. */
    private static String saveAs(String name, int extension) throws Exception {
        // The file dialog is the latest AlertDialog; it must be showing before it is filled in.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Child 0 is the name EditText and child 1 is the extension Spinner, in the order the file
        // dialog adds them.
        ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) view.getChildAt(0)).setText(name);
        ((Spinner) view.getChildAt(1)).setSelection(extension);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The expected path is rebuilt from the name, treating index 0 as .txt and any other index
        // as .csv.
        File file = new File(Environment.getExternalStorageDirectory(),
                name + (extension == 0 ? ".txt" : ".csv"));
        // Returns null when no file was written, so a failed save shows up as null; the content is
        // decoded as UTF-8.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void saveAllWritesWholeSampleOnceGranted() throws Exception {
        List<CharSequence> sample = drawSample();
        save(DialogAction.POSITIVE, PackageManager.PERMISSION_GRANTED);
        // The five numbers, one per CRLF-separated line.
        assertEquals(TextUtils.join("\r\n", sample), saveAs("all", 0));
        assertEquals(activity.getString(R.string.fileSavedOk), toast());

        // Granted once, the permission is not asked again.
        press(DialogAction.POSITIVE);
        // The same name with the .csv extension writes a second file, with the numbers joined by
        // commas.
        assertEquals(TextUtils.join(",", sample), saveAs("all", 1));

        press(DialogAction.POSITIVE);
        // The name points into a folder that does not exist, so nothing is written and the
        // cannotSaveFileMessage toast appears.
        assertNull(saveAs("no-such-folder/all", 0));
        assertEquals(activity.getString(R.string.cannotSaveFileMessage), toast());
    }

    @Test
    public void deniedPermissionOpensNoFileDialog() {
        drawSample();
        save(DialogAction.POSITIVE, PackageManager.PERMISSION_DENIED);
        // On a denial, the toast text is this literal string.
        assertEquals("WRITE_EXTERNAL_STORAGE Denied", toast());
        // No AlertDialog has been shown in this test, so the latest one is null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void saveSelectedWritesOnlyTickedNumbers() throws Exception {
        List<CharSequence> sample = drawSample();
        save(DialogAction.NEUTRAL, PackageManager.PERMISSION_GRANTED);
        // Nothing is ticked yet, so the press shows a toast and no file dialog, even with the
        // permission granted.
        assertEquals(activity.getString(R.string.toast_no_items_selected), toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        RecyclerView list = numbers.getRecyclerView();
        // Clicking a row ticks it; positions 1 and 3 are ticked. The permission is already
        // granted, so the press on the next line asks no more.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        press(DialogAction.NEUTRAL);
        // Only the ticked numbers are saved, in list order.
        assertEquals(sample.get(1) + "," + sample.get(3), saveAs("selected", 1));
    }

    @Test
    public void showNumbersDialogShowsLocksAndSaves() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ShowNumbers is built directly on the activity from a fixed list of numbers.
        ShowNumbers dialog = new ShowNumbers(activity, Arrays.asList(3, 17, 42));
        dialog.show();
        // While it shows, the dialog locks the activity to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        WebView webView = dialog.findViewById(R.id.webView1);
        // The WebView page holds a table with one row for each number, in list order.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data
                .contains("<table><tr><td>3</td></tr><tr><td>17</td></tr><tr><td>42</td></tr></table>"));

        // In this test, the save button opens the file dialog directly, with no permission request
        // to answer.
        dialog.findViewById(R.id.saveButton).performClick();
        assertEquals("3\r\n17\r\n42", saveAs("shown", 0));
        dialog.findViewById(R.id.saveButton).performClick();
        assertEquals("3,17,42", saveAs("shown", 1));
        // Saving leaves the dialog open; only OK closes it.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Closing the dialog sets the requested orientation back to unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
