/*
 * Calls the messaging service's onMessageReceived and onNewToken directly, then inspects the
 * posted notifications, the topics and the saved preferences. A news message is split at its dash
 * into title and text and opens the main screen with its link. Repeats, undashed titles and
 * messages inside the time window post nothing. Price messages use their own channel, and a new
 * token follows the two notification switches.
 */
package com.zaldeno.abokiforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.zaldeno.abokiforex.activities.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private MyFcmListenerService service;
    private NotificationManager notifications;
    private SharedPreferences prefs;

    @Before
    public void startService() {
        // setupService creates the service and runs its onCreate, as the system would before
        // delivering a message.
        service = Robolectric.setupService(MyFcmListenerService.class);
        notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(service);
    }

    /** Sends a data message once the newsTime window has passed. */
    private void receive(String... keyValues) {
        // commit writes synchronously, so the reset time is in place before the message is
        // handled.
        prefs.edit().putFloat("notifyTime", 0f).commit();
        Map<String, String> data = new HashMap<>();
        // Arguments come in key/value pairs; an odd count throws because the last key has no
        // value.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    @Test
    public void aDashedTitlePostsANewsNotificationThatOpensTheLink() {
        // The handler in place before the message is compared with the one after it, so handling a
        // message must not replace the process-wide crash handler.
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        receive("title", "Naira gains – Reuters", "link", "https://news.example/naira");
        assertSame(platform, Thread.getDefaultUncaughtExceptionHandler());
        Notification news = shadowOf(notifications).getAllNotifications().get(0);
        // This title uses an en dash: the part before it becomes the notification title and the
        // part after it becomes the text.
        assertEquals("Naira gains", shadowOf(news).getContentTitle().toString());
        assertEquals("Reuters", shadowOf(news).getContentText().toString());
        Intent open = shadowOf(news.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://news.example/naira", open.getStringExtra("link"));
    }

    @Test
    public void repeatedTitlesMessagesInsideTheWindowAndUndashedTitlesPostNothing() {
        receive("title", "Naira gains - Reuters", "link", "https://news.example/naira");
        // Clearing the first notification means any later post would show up in the count below.
        notifications.cancelAll();
        receive("title", "Naira gains - Reuters", "link", "https://news.example/naira");
        receive("title", "No dash in this title");
        assertEquals(0, shadowOf(notifications).size());

        // This message is sent directly, not through receive, so the 45-minute-old notifyTime
        // stays in place and, with newsTime "2", still falls inside the window.
        prefs.edit().putString("newsTime", "2").commit();
        prefs.edit().putFloat("notifyTime", System.currentTimeMillis() - 45 * 60 * 1000).commit();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(java.util.Collections.singletonMap("title", "CBN - Punch")).build());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aPriceMessagePostsThePriceNotification() {
        receive("title", "Dollar - 1500", "price", "1500");
        Notification price = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("price_channel", price.getChannelId());
        // A price message keeps its whole title, dash included, unlike a news message.
        assertEquals("Dollar - 1500", shadowOf(price).getContentTitle().toString());
    }

    @Test
    public void aNewTokenFollowsTheNotificationSettingsAndIsSaved() {
        // Subscribing first lets the test see that the new token unsubscribes from the disabled
        // news topic.
        FirebaseMessaging.getInstance().subscribeToTopic("abokinews");
        prefs.edit().putBoolean("notifyEnable", false).putBoolean("notifyPriceEnable", true).commit();
        service.onNewToken("token-1");
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("abokiprice"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("abokinews"));
        assertEquals("token-1", prefs.getString("token", null));
    }
}
