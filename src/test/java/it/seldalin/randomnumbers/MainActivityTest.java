/*
 * Robolectric tests that drive MainActivity as a user does, through the Screens helpers: they type
 * the extremes, press the FAB or pick toolbar items, and then read the output text, the latest
 * MaterialDialog and the "MyPref" preferences. Each test starts from the activity that the field
 * initializers build and set up. multiple() commits sample settings and builds a fresh activity,
 * so that the new activity starts with them. The rotation and restart tests replace the activity,
 * and the same fields then point at the new instance.
 */
package it.seldalin.randomnumbers;

import static it.seldalin.randomnumbers.Screens.alertText;
import static it.seldalin.randomnumbers.Screens.draw;
import static it.seldalin.randomnumbers.Screens.materialDialog;
import static it.seldalin.randomnumbers.Screens.menu;
import static it.seldalin.randomnumbers.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;

/** Drawing numbers, its input checks, and the menu, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that tests can recreate or destroy this activity later; multiple() replaces it
     * together with activity.
     */
    private ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Reassigned after recreate() or a rebuild, so that the helpers below always read the current
     * instance.
     */
    private MainActivity activity = controller.get();

    private TextView output() {
        return activity.findViewById(R.id.output_text);
    }

    private int shown() {
        // Fails with NumberFormatException when the output is empty or is not a single integer.
        return Integer.parseInt(output().getText().toString());
    }

    private int color(int id) {
        // getColor(int, Theme) with a null theme, compared later with
        // TextView.getCurrentTextColor().
        return activity.getResources().getColor(id, null);
    }

    /**
     * The text_sizes entries are in sp, but getTextSize() returns pixels. The entry is converted
     * with the current display metrics, so the two can be compared within 0.01.
     */
    private float sizeOfEntry(int index) {
        int sp = activity.getResources().getIntArray(R.array.text_sizes)[index];
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                activity.getResources().getDisplayMetrics());
    }

    private void multiple(boolean duplicates, int size) {
        // commit() writes synchronously, so the activity built on the next line already finds
        // these values.
        prefs().edit().putBoolean("multiple", true).putBoolean("duplicates", duplicates)
                .putInt("size", size).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Draws a sample and checks it two ways: recentSample must equal the dialog items joined by
     * commas, and each item must lie in [min, max] inclusive. The items are returned for size or
     * distinctness checks.
     */
    private List<CharSequence> drawnSample(int min, int max) {
        draw(activity, min, max);
        List<CharSequence> items = materialDialog().getItems();
        assertEquals(TextUtils.join(",", items), prefs().getString("recentSample", null));
        for (CharSequence item : items) {
            int n = Integer.parseInt(item.toString());
            assertTrue(n >= min && n <= max);
        }
        return items;
    }

    @Test
    public void fabDrawsSingleNumberInRangeAndSavesIt() {
        // The second range crosses zero. Every value drawn from either range has one or two
        // characters (for example "6" or "-5"), so text_sizes entry 0 is expected each time.
        for (int[] range : new int[][] {{1, 6}, {-5, 5}}) {
            draw(activity, range[0], range[1]);
            assertTrue(shown() >= range[0] && shown() <= range[1]);
            // The default 0 never equals the expected 1 or -5, so a missing key would fail the
            // assertion.
            assertEquals(range[0], prefs().getInt("minValue", 0));
            assertEquals(range[1], prefs().getInt("maxValue", 0));
            assertEquals(output().getText().toString(), prefs().getString("recentSample", null));
            assertEquals(sizeOfEntry(0), output().getTextSize(), 0.01f);
        }
        // Two draws so far: the colour alternates from the dark blue back to the primary one.
        assertEquals(color(R.color.primary_color), output().getCurrentTextColor());
        // A third draw flips the colour back to the dark one.
        draw(activity, 1, 6);
        assertEquals(color(R.color.dark_primary_color), output().getCurrentTextColor());
    }

    @Test
    public void textSizeFollowsCharacterCount() {
        // Every value in each pair has the same length: four digits, five digits, and six
        // characters counting the minus sign. They map to text_sizes entries 1, 2 and 3.
        int[][] ranges = {{1000, 1001}, {10000, 10001}, {-99999, -99998}};
        for (int i = 0; i < ranges.length; i++) {
            draw(activity, ranges[i][0], ranges[i][1]);
            assertEquals(sizeOfEntry(i + 1), output().getTextSize(), 0.01f);
        }
    }

    @Test
    public void inputMistakesShowAlertsAndDrawNothing() {
        // Equal extremes are refused with extremes_error.
        draw(activity, 6, 6);
        assertEquals(activity.getString(R.string.extremes_error), alertText());
        // -100000 as min and 100000 as max both give overflow_error.
        draw(activity, -100000, 6);
        assertEquals(activity.getString(R.string.overflow_error), alertText());
        draw(activity, 1, 100000);
        assertEquals(activity.getString(R.string.overflow_error), alertText());
        ((TextView) activity.findViewById(R.id.min_insert)).setText("");
        activity.findViewById(R.id.fab).performClick();
        assertEquals(activity.getString(R.string.overflow_error), alertText());
        // No draw in this test succeeded, so the output is still empty.
        assertEquals("", output().getText().toString());
    }

    @Test
    public void sampleWithDuplicatesIsListedWithSaveButtons() {
        // Twenty numbers from a range of only three values (1 to 3) can exist only when duplicates
        // are allowed.
        multiple(true, 20);
        assertEquals(20, drawnSample(1, 3).size());
        MaterialDialog dialog = materialDialog();
        // The positive button saves every number and the neutral one saves the ticked ones.
        assertEquals(activity.getString(R.string.save_all_button),
                dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.save_selected_button),
                dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
    }

    @Test
    public void sampleWithoutDuplicatesIsDistinctOrRefused() {
        multiple(false, 10);
        // The range -4 to 5 holds exactly 10 values, so a set of size 10 means the sample holds
        // each of them once.
        assertEquals(10, new HashSet<>(drawnSample(-4, 5)).size());
        // The range 1 to 9 holds 9 values, fewer than the 10 asked for without duplicates, so the
        // draw is refused.
        draw(activity, 1, 9);
        assertEquals(activity.getString(R.string.without_dupl_error), alertText());
    }

    @Test
    public void recentShowsLastResultAlsoAfterRestart() {
        // Before any draw, Recent shows recent_error.
        menu(activity, R.id.itemRecent);
        assertEquals(activity.getString(R.string.recent_error), alertText());
        draw(activity, 1, 6);
        String drawn = output().getText().toString();
        // The activity is destroyed and a new one is built, so the last result can come back only
        // from recentSample in the preferences.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(activity, R.id.itemRecent);
        // A single draw is listed as one item, so the joined items equal the drawn number.
        assertEquals(drawn, TextUtils.join(",", materialDialog().getItems()));
    }

    @Test
    public void helpShareRateAndOtherAppsMenuItems() {
        menu(activity, R.id.itemHelp);
        assertEquals(activity.getString(R.string.help_msg), alertText());

        menu(activity, R.id.itemShare);
        // getNextStartedActivity() removes the intent it returns, so each later call reads the
        // intent started by the next menu item.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // shareText is formatted with the store page address of this package.
        assertEquals(activity.getString(R.string.shareText,
                "http://play.google.com/store/apps/details?id=it.seldalin.randomnumbers"),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The item is named shareMe as it stands; it opens a VIEW intent with a market: address
        // for this package.
        menu(activity, R.id.shareMe);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=it.seldalin.randomnumbers", rate.getDataString());

        menu(activity, R.id.otherApps);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        // For otherApps, only the market scheme is checked.
        assertEquals("market", other.getData().getScheme());
    }

    @Test
    public void singleNumberAndColourSurviveRotation() {
        draw(activity, 1, 6);
        String drawn = output().getText().toString();
        // recreate() simulates a configuration change. After one draw, the number and the dark
        // colour must both be restored.
        activity = controller.recreate().get();
        assertEquals(drawn, output().getText().toString());
        assertEquals(color(R.color.dark_primary_color), output().getCurrentTextColor());

        draw(activity, 1, 6);
        drawn = output().getText().toString();
        // After the second draw the colour is the primary one, and that too survives recreation.
        activity = controller.recreate().get();
        assertEquals(drawn, output().getText().toString());
        assertEquals(color(R.color.primary_color), output().getCurrentTextColor());
    }
}
