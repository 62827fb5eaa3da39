/*
 * Loads the notification settings screen and keeps its summaries and push-topic subscriptions in
 * step with the user's choices. A news-time list preference shows its chosen entry as its summary.
 * Two checkboxes each subscribe to or unsubscribe from one FirebaseMessaging topic when they are
 * toggled. Each change listener runs before the new value is stored, so it reads the checkbox's
 * old state and inverts it.
 */
package app.rates;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zaldeno.abokiforex.R;

public class NotificationSettingsFragment extends PreferenceFragment {

    public NotificationSettingsFragment(){

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preferences are added in onViewCreated, so findPreference returns nothing before this
        // point.
        addPreferencesFromResource(R.xml.settings_screen);
        ListPreference newsTime = (ListPreference)findPreference("newsTime");
        newsTime.setSummary(newsTime.getEntry().toString());
        // The listener writes the new value itself with setValue, then returns false so the
        // framework does not store the value a second time.
        newsTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                newsTime.setValue(newValue.toString());
                preference.setSummary(newsTime.getEntry());
                return false;
            }
        });

        CheckBoxPreference notifyEnable = (CheckBoxPreference)findPreference("notifyEnable");
        CheckBoxPreference notifyPriceEnable = (CheckBoxPreference)findPreference("notifyPriceEnable");
        // The initial summary reflects the state already stored when the screen opens.
        notifyPriceEnable.setSummary(notifyPriceEnable.isChecked() ? "Enabled" : "Disabled");


        // isChecked() still reports the state from before this change
        notifyPriceEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(notifyPriceEnable.isChecked() ? "Disabled" : "Enabled");
                // A box checked before this change is being turned off, so unsubscribeFromTopic runs
                // on disable and subscribeToTopic on enable.
                if (notifyPriceEnable.isChecked()){
                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("abokiprice");}catch (Exception e){e.printStackTrace();}
                }else{
                    // A failed subscribe or unsubscribe is printed and swallowed, and the checkbox
                    // still changes because the listener returns true.
                    try{FirebaseMessaging.getInstance().subscribeToTopic("abokiprice");}catch (Exception e){e.printStackTrace();}
                }
                return true;
            }
        });


        // Same pattern as the price checkbox, but for the news topic.
        notifyEnable.setSummary(!notifyEnable.isChecked() ? "Disabled" : "Enabled");


        notifyEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // As with the price box, isChecked() still holds the pre-change state, so the text
                // shown is the state the box is moving to.
                preference.setSummary(notifyEnable.isChecked() ? "Disabled" : "Enabled");
                if (notifyEnable.isChecked()){
                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("abokinews");}catch (Exception e){e.printStackTrace();}
                }else{
                    try{FirebaseMessaging.getInstance().subscribeToTopic("abokinews");}catch (Exception e){e.printStackTrace();}
                }
                return true;
            }
        });

    }
}
