/*
 * Receives Firebase Cloud Messaging pushes and shows each one as a system notification that opens
 * NewsStreamActivity when tapped. The message's data payload is copied into an extra on the launch
 * Intent. The title and body come from the message's notification part when it has one. Every push
 * uses notification id 0, so a new one replaces the one still shown.
 */
package de.lantevo.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.lantevo.util.Logger;
import de.lantevo.R;
import de.lantevo.ui.activities.NewsStreamActivity;

import java.util.HashMap;

public class PushReceiveService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.debug("From: " + message.getFrom());
        if (message.getNotification() != null) {
            Logger.debug("Notification Message Body: " + message.getNotification().getBody());
        }

        // A notification is built for every message, including data-only ones, where title and
        // body stay null.
        sendNotification(message);
    }

    private void sendNotification(RemoteMessage message) {
        Intent intent = new Intent(this, NewsStreamActivity.class);
        // SINGLE_TOP hands the Intent to an instance already at the top through onNewIntent
        // instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Copied into a HashMap because putSerializable needs a Serializable and getData is typed
        // only as Map.
        HashMap<String, Object> data = new HashMap<>();
        data.putAll(message.getData());

        Bundle extras = new Bundle();
        extras.putSerializable("de.lantevo.services.EXTRA_PUSH_DATA", data);
        intent.putExtras(extras);

        // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent, and
        // its extras are replaced by the latest message's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_push_notification);
        RemoteMessage.Notification notification = message.getNotification();
        String title = notification != null ? notification.getTitle() : null;
        String body = notification != null ? notification.getBody() : null;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(icon)
                .setSmallIcon(getNotificationIcon()).setContentTitle(title)
                .setContentText(body).setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 replaces any notification this service already shows instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        // The same drawable is also used for the large icon.
        return R.drawable.ic_push_notification;
    }
}
