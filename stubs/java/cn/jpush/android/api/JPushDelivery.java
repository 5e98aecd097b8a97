// Part of the JPush stand-in (the SDK itself is not served by Maven Central), not of the SDK's API:
// it plays the push server and the SDK's notification service. deliverNotification shows the
// notification as the SDK would and broadcasts NOTIFICATION_RECEIVED; tapping the notification (its
// content intent) broadcasts NOTIFICATION_OPENED to the app's receivers with the SDK's extras
// (alert, title, extra JSON, message id, notification id), as the SDK does when a user opens it.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public class JPushDelivery {
    private static final String CHANNEL_ID = "JPush_Default";
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /** Shows a notification with the given alert and extra JSON; returns its notification id. */
    public static int deliverNotification(Context context, String title, String alert, String extraJson) {
        Context app = context.getApplicationContext();
        int notificationId = nextId.getAndIncrement();
        String msgId = String.valueOf(System.currentTimeMillis()) + notificationId;
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(JPushInterface.EXTRA_ALERT, alert);
        extras.putString(JPushInterface.EXTRA_EXTRA, extraJson);
        extras.putString(JPushInterface.EXTRA_MSG_ID, msgId);
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);

        Intent opened = broadcast(app, JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent contentIntent = PendingIntent.getBroadcast(app, notificationId, opened, flags);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        CustomPushNotificationBuilder custom = JPushInterface.builders.get(0);
        int icon = custom != null && custom.statusBarDrawable != 0 ? custom.statusBarDrawable : app.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setExtras(extras);
        nm.notify(notificationId, builder.build());

        app.sendBroadcast(broadcast(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras));
        return notificationId;
    }

    private static Intent broadcast(Context app, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtras(extras);
        return intent;
    }
}
