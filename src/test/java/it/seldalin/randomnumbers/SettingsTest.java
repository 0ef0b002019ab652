/*
 * Tests for the two settings screens. PreferenceActivity shows a PreferenceFragment in
 * content_frame. The tests tap its rows, type the size into the EditTextPreference dialog and pick
 * a duplicates entry from the list dialog, then check the stored preferences and which rows are
 * enabled. One test reaches that screen from MainActivity's menu and checks that the main screen
 * follows the new settings. RNSettings is tested separately: it shows the saved settings when it
 * starts and returns the user's choice in its result intent, or shows an ErrorDialog for a refused
 * size.
 */
package it.seldalin.randomnumbers;

import static it.seldalin.randomnumbers.Screens.alertText;
import static it.seldalin.randomnumbers.Screens.draw;
import static it.seldalin.randomnumbers.Screens.materialDialog;
import static it.seldalin.randomnumbers.Screens.menu;
import static it.seldalin.randomnumbers.Screens.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;

/** The two settings screens: PreferenceActivity from the menu, and RNSettings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Must be set by each PreferenceActivity test before tap() or the other helpers are used.
     */
    private PreferenceFragment fragment;

    /** Clicks a preference in the fragment's list, as a tap does. */
    private void tap(String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The list adapter holds Preference objects, so the row is found by identity with the
            // keyed preference, and a click on that row acts like a tap.
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, 0);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private void typeSize(String size) {
        tap("size");
        ((EditTextPreference) fragment.findPreference("size")).getEditText().setText(size);
        // The EditTextPreference dialog is the latest AlertDialog; its OK button stores the typed
        // text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void chooseDuplicates(int entry) {
        tap("duplicates");
        // The entry index in the duplicates list dialog: in these tests, 1 stores true and 0
        // stores false.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void preferenceActivityFromMenuSavesSettingsForNextDraw() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(main, R.id.itemSettings);
        // The settings screen is started for a result. The same intent builds PreferenceActivity
        // here and later delivers the result back to main.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class, started).setup().get();
        fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference size = fragment.findPreference("size");
        // On fresh preferences multiple is off, so size is disabled.
        assertFalse(size.isEnabled());

        // Ticking multiple stores true and enables both size and duplicates.
        tap("multiple");
        assertTrue(prefs().getBoolean("multiple", false));
        assertTrue(size.isEnabled() && fragment.findPreference("duplicates").isEnabled());
        typeSize("8");
        // The typed text "8" is stored as an int.
        assertEquals(8, prefs().getInt("size", 0));
        chooseDuplicates(1);
        assertTrue(prefs().getBoolean("duplicates", false));
        chooseDuplicates(0);
        assertFalse(prefs().getBoolean("duplicates", true));

        ActionBar bar = settings.getSupportActionBar();
        // Home-as-up is on, and the home item finishes the screen.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        // The result is RESULT_CANCELED, yet the main screen still picks up the stored settings:
        // the info line reads 8 without duplicates, and a draw from 1 to 8 must use the whole
        // range once.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("8 numbers without duplicates",
                ((TextView) main.findViewById(R.id.TextViewInfo)).getText().toString());
        draw(main, 1, 8);
        assertEquals(8, new HashSet<>(materialDialog().getItems()).size());
    }

    @Test
    public void preferenceActivityRefusesSizeOutOfRangeAndGoesBack() {
        // Size is preset to 9, so a refused value can be seen to leave it unchanged.
        prefs().edit().putInt("size", 9).commit();
        ActivityController<PreferenceActivity> controller =
                Robolectric.buildActivity(PreferenceActivity.class).setup();
        fragment = (PreferenceFragment) controller.get().getFragmentManager()
                .findFragmentById(R.id.content_frame);
        // Ticking multiple enables size, so its dialog can be opened.
        tap("multiple");
        // These four values are each refused: 1, 101, an empty string and a number beyond the int
        // range.
        for (String size : new String[] {"1", "101", "", "99999999999"}) {
            typeSize(size);
            // The refusal shows overflow_error_size in a MaterialDialog.
            assertEquals(controller.get().getString(R.string.overflow_error_size), alertText());
            assertEquals(9, prefs().getInt("size", 0));
        }
        // Unticking stores false and disables size and duplicates.
        tap("multiple");
        assertFalse(prefs().getBoolean("multiple", true));
        assertFalse(fragment.findPreference("size").isEnabled());
        assertFalse(fragment.findPreference("duplicates").isEnabled());
        // Back finishes the screen.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * The RNSettings activity and its views, set by startRNSettings().
     */
    private RNSettings rnSettings;
    private CheckBox multiple;
    private RadioButton without;
    private RadioButton with;
    private EditText size;

    private void startRNSettings() {
        // Started with an empty intent; the views show what the activity reads from the
        // preferences.
        rnSettings = Robolectric.buildActivity(RNSettings.class, new Intent()).setup().get();
        multiple = rnSettings.findViewById(R.id.multipleCheckBox);
        without = rnSettings.findViewById(R.id.radioWithoutDupl);
        with = rnSettings.findViewById(R.id.radioWithDupl);
        size = rnSettings.findViewById(R.id.insertNumbersEdit);
    }

    @Test
    public void rnSettingsShowsSavedSettingsAndReturnsThem() {
        prefs().edit().putBoolean("multiple", true).putBoolean("duplicates", true).putInt("size", 12).commit();
        startRNSettings();
        // Multiple, with duplicates and size 12 are all shown as saved.
        assertTrue(multiple.isChecked() && with.isChecked() && !without.isChecked());
        assertEquals("12", size.getText().toString());

        without.performClick();
        size.setText("20");
        // setSettings finishes the activity with RESULT_OK.
        rnSettings.findViewById(R.id.setSettings).performClick();
        assertTrue(rnSettings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rnSettings).getResultCode());
        Intent result = shadowOf(rnSettings).getResultIntent();
        // The boolean array follows the checkbox and then the duplicates choice: true and false
        // after picking without.
        assertArrayEquals(new boolean[] {true, false},
                result.getBooleanArrayExtra("it.seldalin.randomnumbers.booleanData"));
        // The size is returned as an int extra.
        assertEquals(20, result.getIntExtra("it.seldalin.randomnumbers.sampleSize", 0));
    }

    @Test
    public void rnSettingsUntickingAndSizeOutOfRange() {
        // Only multiple is stored, so the size field is enabled.
        prefs().edit().putBoolean("multiple", true).commit();
        startRNSettings();
        size.setText("101");
        rnSettings.findViewById(R.id.setSettings).performClick();
        // Here the refusal is an ErrorDialog, not a MaterialDialog; its text is read from
        // dialogText.
        ErrorDialog error = (ErrorDialog) ShadowDialog.getLatestDialog();
        assertEquals(rnSettings.getString(R.string.overflow_error_size),
                ((TextView) error.findViewById(R.id.dialogText)).getText().toString());
        error.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();
        // OK closes the error dialog, and RNSettings stays open for a new value.
        assertFalse(error.isShowing() || rnSettings.isFinishing());

        // Unticking multiple disables both radio buttons, clears them and disables the size field.
        multiple.performClick();
        assertFalse(without.isEnabled() || with.isEnabled() || without.isChecked() || with.isChecked());
        assertFalse(size.isEnabled());
    }
}
