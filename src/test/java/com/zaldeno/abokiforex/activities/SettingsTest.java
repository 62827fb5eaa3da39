/*
 * Starts the settings screen with both messaging topics subscribed, checks the preference
 * summaries, then unticks the news box through the preference list and checks that only its topic
 * is dropped.
 */
package com.zaldeno.abokiforex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void showsThePreferencesAndUntickingABoxUnsubscribesItsTopic() {
        // Subscribing both topics first means the final checks show the untick removes abokinews
        // while abokiprice stays.
        FirebaseMessaging.getInstance().subscribeToTopic("abokinews");
        FirebaseMessaging.getInstance().subscribeToTopic("abokiprice");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The preference fragment is placed in android.R.id.content, so it is found by that id.
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("30 minutes", screen.findPreference("newsTime").getSummary().toString());
        CheckBoxPreference news = (CheckBoxPreference) screen.findPreference("notifyEnable");
        assertEquals("Enabled", news.getSummary().toString());
        assertEquals("Enabled", screen.findPreference("notifyPriceEnable").getSummary().toString());

        ListView list = screen.getView().findViewById(android.R.id.list);
        // Position 1 of the list is the notifyEnable box, as the next assertions confirm; the item
        // click toggles it as a tap would.
        list.performItemClick(null, 1, 1);
        assertFalse(news.isChecked());
        assertEquals("Disabled", news.getSummary().toString());
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("abokinews"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("abokiprice"));
    }
}
