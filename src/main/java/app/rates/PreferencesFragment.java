/*
 * Shows the general preference screen and keeps the "pref_digits" list summary matched to its
 * chosen entry. The fragment registers itself as a listener on the default SharedPreferences in
 * onCreate and unregisters in onDestroy, so the two calls bracket its life. When a nested
 * preference screen opens in a dialog, the dialog's action-bar up arrow is hidden.
 */
package app.rates;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.zaldeno.abokiforex.R;

public class PreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public PreferencesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(this);
        // The summary is set once here; later changes reach it through onSharedPreferenceChanged.
        ListPreference listPreference = (ListPreference)findPreference("pref_digits");
        listPreference.setSummary(listPreference.getEntry());

    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }


    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // The super call runs first so that a nested PreferenceScreen has already built its dialog
        // before that dialog's action bar is used.
        boolean result = super.onPreferenceTreeClick(preferenceScreen, preference);
        if (preference instanceof PreferenceScreen) {
            ((PreferenceScreen) preference).getDialog().getActionBar().setDisplayHomeAsUpEnabled(false);
        }
        return result;
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Changes to any other key are ignored; only the digits list has a summary to refresh.
        if (key.equals("pref_digits")) {
            ListPreference lpref = (ListPreference) findPreference(key);
            lpref.setSummary(lpref.getEntry());
          }
    }
}
