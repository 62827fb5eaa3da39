/*
 * Turns Firebase data messages into local notifications, throttled and de-duplicated through the
 * default SharedPreferences. onMessageReceived drops a message that arrives too soon after the
 * last notification or has no dash in its title. A message with a price field goes to
 * showPriceNotification; other messages go to showNewsNotification unless their title matches the
 * last stored feed title. The notification time and the title are then saved. onNewToken
 * re-applies subscriptions to the price and news topics from user preferences and stores the
 * token. Both callbacks reassign the shared preferences and editor fields before using them.
 */
package com.zaldeno.abokiforex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaldeno.abokiforex.activities.MainActivity;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Reassigned at the start of each callback; edits on editor are written only when apply() is
     * called.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> myMessage = remoteMessage.getData();
        // Set on every message for the thread that handles it, so an uncaught exception there is
        // only logged; other threads keep the platform's handler.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            public void uncaughtException(Thread thread, Throwable exception)
            {
                String errorMessage = exception.getLocalizedMessage();
                // The log tag includes one frame of the current thread's stack trace.
                Log.e("Error" + Thread.currentThread().getStackTrace()[2], errorMessage);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        // newsTime is kept as a string and counts 30-minute units; the default "1" means 30
        // minutes. A non-numeric value throws NumberFormatException here.
        int n= Integer.parseInt(preferences.getString("newsTime","1"));
        long time = (new Date()).getTime();
        // The default is now minus 30 minutes, so with n = 1 the first message passes: elapsed
        // 1,800,000 is not < 1,800,000. A float has a 24-bit significand, so millisecond values
        // between 2^40 and 2^41 are stored in steps of 2^17 = 131,072 ms, which makes the elapsed
        // time approximate.
        float lastNewsTime = preferences.getFloat("notifyTime",time - (30*60*1000));
        float time_elapsed = time - lastNewsTime;
        // Example: n = 2 gives a window of 3,600,000 ms. A message 40 minutes after the last
        // notification has 2,400,000 elapsed and is dropped.
        if (time_elapsed < (n*30*60*1000)) {
            return;
        }

        // If the data has no title field, this is null and the replaceAll call below throws
        // NullPointerException.
        String title = myMessage.get("title");

        // Persisted by apply() once a notification is shown. Every return before that leaves
        // notifyTime unchanged.
        editor.putFloat("notifyTime", (new Date()).getTime());

        //unify all kinds of dashes to a plain hyphen
        String dashedTitle = title.replaceAll("\\p{Pd}", "-");
        // A title without any dash is dropped. This check comes before the price branch, so price
        // messages need a dash too.
        int positionOfLastDash = dashedTitle.lastIndexOf("-");
        if (positionOfLastDash == -1) return;

        //stop if the user has disabled notifications for the app
        if (NotificationManagerCompat.from(this).areNotificationsEnabled() == false) return;

        //if there is a price change update, show push notification
        if (myMessage.get("price") != null) {
            // Price messages skip the feed comparison, so repeated price titles are all shown.
            // Only notifyTime is saved for them, not the feed title.
            showPriceNotification(title, myMessage);
            editor.apply();
            return;
        }

        //split the title at the last dash
        String[] titleArray = new String[2];
        // Any hyphen counts, not just a separator. For example, "Dollar-Naira rate" splits into
        // "Dollar" and "Naira rate", and "Rates –" splits into "Rates " and "".
        titleArray[0] = dashedTitle.substring(0, positionOfLastDash);
        titleArray[1] = dashedTitle.substring(positionOfLastDash + 1);


// Check if this push notification don't contain a new message, then ignore it
        String lastTitle = preferences.getString("feed", "nothing");
        // Only the same title as the last stored one counts as already shown.
        if (lastTitle.equals(title.trim()) == true) return;

        //show push notification of new message
        if (titleArray[1].trim().isEmpty() == true) {
            // When nothing follows the last dash, the app name is used as the body text.
            showNewsNotification(titleArray[0].trim(), myMessage.get("link"), "Aboki Forex", myMessage);
        } else {
            showNewsNotification(titleArray[0].trim(), myMessage.get("link"), titleArray[1].trim(), myMessage);
        }

        //change feed
        //Here I used Shared preferences to keep track of the feeds I have loaded to avoid loading same feeds over and over
        editor.putString("feed", myMessage.get("title").trim());
        // Writes the new notifyTime and the raw trimmed title together, asynchronously.
        editor.apply();

    }

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        // Loaded here because this callback can run before any message, and
        // updateTopicSubscriptions reads these preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        updateTopicSubscriptions(token);

        editor.putString("token", token); // Save current saved token
        editor.apply();
    }

    /**
     * The notification opens MainActivity with title and link extras. CLEAR_TOP with SINGLE_TOP
     * hands the intent to an existing top instance through onNewIntent instead of creating a new
     * one.
     */
    private void showNewsNotification(String title, String link, String message, Map<String, String>data) {
        //create a pending intent with the intent set to the main activity
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        if (data.get("appVersionCode") != null) {
            intent.putExtra("appVersionCode", data.get("appVersionCode"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A random request code makes each PendingIntent distinct, so an earlier one is not
        // overwritten with new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (new Random()).nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel that already exists does not change its importance, so calling
            // this on every notification is harmless.
            String channelId = createNewsChannel(notificationManager);

            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(message)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .build();

            // Both notification kinds use id 0, so each new notification replaces the one
            // currently shown.
            notificationManager.notify(0, notification);
        }
        else {

            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(message)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setTicker(title)
                    .setContentIntent(pendingIntent)
                    .build();

            notificationManager.notify(0, notification);
        }
    }

    /**
     * Price notifications carry only the title, with no body text and no link extra.
     */
    private void showPriceNotification(String title, Map<String, String>data) {
        //create a pending intent with the intent set to the main activity

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("title", title);
        if (data.get("appVersionCode") != null) {
            intent.putExtra("appVersionCode", data.get("appVersionCode"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, (new Random()).nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "price_channel";
            CharSequence channelName = "Aboki Forex Price update";
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .build();

            notificationManager.notify(0, notification);
        }
        else {

            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setTicker(title)
                    .setContentIntent(pendingIntent)
                    .build();

            notificationManager.notify(0, notification);
        }

    }

    private String createNewsChannel(NotificationManager notificationManager) {

        String channelId = "news_channel";
        CharSequence channelName = "Aboki Forex News";
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);
        
        return channelId;
    }

    /**
     * Both preferences default to true, so a user who never changed them is subscribed to both
     * topics.
     */
    private void updateTopicSubscriptions(String token) {

        if (preferences.getBoolean("notifyPriceEnable", true) == true) {
            try {

                FirebaseMessaging.getInstance().subscribeToTopic("abokiprice").addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("fcm", "successful register to topic price");

                        if (!task.isSuccessful()) {
                            Log.d("fcm", "failed price registration task");
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                // The unsubscribe task's result is not observed.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("abokiprice");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (preferences.getBoolean("notifyEnable", true) == true) {
            try {

                FirebaseMessaging.getInstance().subscribeToTopic("abokinews").addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("fcm", "successful register to topic");

                        if (!task.isSuccessful()) {
                            Log.d("fcm", "failed task");
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else {
            try {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("abokinews");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
