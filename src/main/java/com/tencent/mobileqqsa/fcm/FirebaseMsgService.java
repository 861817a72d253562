/*
 * Turns each incoming push that carries a notification payload into a status-bar notification and
 * logs new registration tokens. On Android O and later it first makes sure channel "fcm" exists.
 * It then converts the message to an intent, gives it JumpReceiver's action and wraps it as a
 * broadcast PendingIntent, so tapping the notification sends the message's extras to JumpReceiver.
 * Every such notification uses id 100, so only one is ever shown. Messages without a notification
 * payload post nothing.
 */
package com.tencent.mobileqqsa.fcm;

import androidx.core.app.NotificationCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.mobileqqsa.R;

/**
 *  firebase cloud message 推送消息处理类
 */

public class FirebaseMsgService extends FirebaseMessagingService {
    public static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before notify on O and later, or the notification is not shown;
        // creating an existing channel again is a harmless no-op, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("fcm", "fcm", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            // toIntent puts the message data into the intent's extras, which JumpReceiver later
            // reads through getExtras.
            Intent intent = remoteMessage.toIntent();
            intent.setAction(JumpReceiver.ACTION_JUMP);
            // Id 100 must match the id JumpReceiver cancels. Each new message replaces the
            // previous notification with the same id, and its extras those of an unused intent.
            PendingIntent pi = PendingIntent.getBroadcast(this, 100, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Channel id "fcm" must match the channel created above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "fcm");
            builder.setContentTitle(notification.getTitle());
            builder.setContentText(notification.getBody());
            builder.setSmallIcon(R.drawable.ic_octopus_small);
            builder.setContentIntent(pi);
            notificationManager.notify(100, builder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is only written to the log here.
        Log.i(TAG, "onNewToken:" + token);
    }
}
