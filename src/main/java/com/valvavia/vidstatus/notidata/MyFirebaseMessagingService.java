/*
 * Turns each incoming push message into a saved NotiModel and a system notification.
 * onMessageReceived first builds the model from six data keys and writes it through
 * DataBaseHandler, then builds a PendingIntent to NotificationActivity and posts the notification
 * on one fixed channel, so the stored list already holds the message by the time the user taps
 * through.
 */
package com.valvavia.vidstatus.notidata;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.databse.DataBaseHandler;
import com.valvavia.vidstatus.databse.NotificationActivity;
import com.valvavia.vidstatus.model.NotiModel;

import java.util.Map;

/**
 * Receives the pushed messages. Each message's data (title, msg, image, timestamp, extra, post)
 * is stored for NotificationActivity's list and shown as a system notification that opens it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "vidstatus_notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Map.get answers null for a key the message lacks, so those model fields end up null
        // rather than failing.
        Map<String, String> data = remoteMessage.getData();
        NotiModel noti = new NotiModel(data.get("title"), data.get("msg"), data.get("image"),
                data.get("timestamp"), data.get("extra"), data.get("post"));
        new DataBaseHandler(getApplicationContext()).addNotification(noti);

        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and an intent without extras mean every notification shares one
        // PendingIntent; FLAG_UPDATE_CURRENT only refreshes it, and FLAG_IMMUTABLE is required
        // from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every message leaves a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.like2)
                .setContentTitle(noti.getTitle())
                .setContentText(noti.getMsg())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The low 32 bits of the millisecond clock give each message its own id, so a new message
        // adds a notification instead of replacing the previous one; two messages in the same
        // millisecond would share an id.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
