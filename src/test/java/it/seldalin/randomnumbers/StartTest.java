/*
 * Resolves this package's launcher intent through the PackageManager, so the test fails when the
 * manifest declares no launcher activity. It then builds MainActivity with an intent aimed at the
 * resolved component, as the home screen would start it. The checks cover the first screen on
 * fresh preferences: extremes 1 and 6, the single-value info line, the settings and other-apps
 * menu items, and a visible ad view.
 */
package it.seldalin.randomnumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher activity of the manifest, as its host starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsMainScreen() {
        // setPackage limits resolution to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("it.seldalin.randomnumbers");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        // Null here means no launcher activity is declared for the package.
        assertNotNull(info);
        // A copy of the launcher intent, aimed at the resolved package and class.
        Intent start = new Intent(launcher).setComponent(
                new ComponentName(info.activityInfo.packageName, info.activityInfo.name));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();

        // The default extremes on fresh preferences.
        assertEquals("1", ((EditText) activity.findViewById(R.id.min_insert)).getText().toString());
        assertEquals("6", ((EditText) activity.findViewById(R.id.max_insert)).getText().toString());
        assertEquals(activity.getString(R.string.singleValue),
                ((TextView) activity.findViewById(R.id.TextViewInfo)).getText().toString());
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertNotNull(toolbar.getMenu().findItem(R.id.itemSettings));
        assertNotNull(toolbar.getMenu().findItem(R.id.otherApps));
        // The ad view must be visible on start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }
}
