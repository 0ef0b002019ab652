/*
 * Hosts the settings screen. The activity places a SettingsFragment built from R.xml.preferences,
 * and the fragment's change listener copies each edited value into the "MyPref" SharedPreferences
 * file through PreferencesUtils. MainActivity reads those values after this screen returns. The
 * size and duplicates entries are enabled only while multiple-number mode is on, both at start and
 * after each toggle.
 */
package it.seldalin.randomnumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;

import it.seldalin.randomnumbers.util.PreferencesUtils;

//PreferenceFragment implementation
public class PreferenceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preference_activity_custom);
        //initialize the first Fragment of your app when the activity is first created
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // On recreation the fragment manager restores the existing fragment, so a new one is
            // added only when the frame is empty.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // The toolbar's up arrow acts like Back, returning to MainActivity, which then rereads
            // "MyPref".
            case android.R.id.home:
               onBackPressed();
               return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public static class SettingsFragment extends PreferenceFragment {

        /**
         * Kept so the multiple toggle can enable or disable these entries; both are set in
         * onCreate before any change can arrive.
         */
        private Preference size;
        private Preference duplicates;



        /**
         * Shared by the three entries and dispatched on the preference key. It returns true for
         * each key, so the framework accepts every change.
         */
        private Preference.OnPreferenceChangeListener mChangeListener = new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                switch (preference.getKey()) {
                    case "size": {

                        String stringSizeValue = (String) newValue;
                        // Accepts 2 to 100; non-numeric or too long text stays 0 and is rejected.
                        // A rejected value leaves "MyPref" at its previous size.
                        int sizeValue = 0;
                        try {
                            sizeValue = Integer.parseInt(stringSizeValue);
                        } catch (NumberFormatException e) {
                            // rejected below
                        }
                        if (!TextUtils.isEmpty(stringSizeValue) && sizeValue >= 2 && sizeValue <= 100) {


                            PreferencesUtils.savePreferencesInt(getActivity().getApplicationContext(), "size",sizeValue);


                        } else {

                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.app_name)
                                    .content(R.string.overflow_error_size)

                                    .show();
                        }

                        break;
                    }

                    case "duplicates":
                        // The duplicates value arrives as a String. Boolean.valueOf gives true
                        // only for "true", ignoring case, and false for anything else.
                        String stringDuplicatesValue = (String) newValue;
                        PreferencesUtils.savePreferencesBoolean(getActivity().getApplicationContext(),"duplicates", Boolean.valueOf(stringDuplicatesValue));
                        break;

                    case "multiple":
                        // The multiple switch delivers a Boolean, which also decides whether size
                        // and duplicates can be edited.
                        Boolean multipleValue = (Boolean) newValue;
                        PreferencesUtils.savePreferencesBoolean(getActivity().getApplicationContext(), "multiple", multipleValue);
                        size.setEnabled(multipleValue);
                        duplicates.setEnabled(multipleValue);
                        break;

                }

                return true;
            }
        };

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // Get a reference to the SharedPreferences file for this app.
            SharedPreferences settings = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            // grey out "size" preferences if "multiple" is not checked
            boolean multipleFlag = settings.getBoolean("multiple", false);
            // The initial enabled state comes from the "multiple" key in "MyPref", defaulting to
            // false, so size and duplicates start greyed out until multiple mode is turned on.
            findPreference("multiple").setOnPreferenceChangeListener(mChangeListener);

            size = findPreference("size");
            size.setOnPreferenceChangeListener(mChangeListener);
            size.setEnabled(multipleFlag);

            duplicates = findPreference("duplicates");
            duplicates.setOnPreferenceChangeListener(mChangeListener);
            duplicates.setEnabled(multipleFlag);


        }
    }

}
