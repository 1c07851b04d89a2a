/*
 * Builds and posts system notifications from push message data and manages the single channel they
 * use. On API 26+ createNotificationChannel must run before handleData posts anything, or the
 * system drops the notification; areAppNotificationsEnabled also looks up that channel. Each
 * notification opens SplashActivity with the message link through a PendingIntent.
 * arePowerOptimizationsIgnored is a separate battery-exemption check.
 */
package com.ls.erota.core.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.ui.activity.SplashActivity;

import java.util.Map;

public class NotificationManager {
    /**
     * Shared by channel creation, posting and the enabled check; changing it leaves the channel
     * already registered on installed devices behind and creates a new one.
     */
    private static final String CHANNEL_ID = "com.erota.all_messages";

    protected static void handleData(Map<String, String> data) {
        String title = data.get("title");
        String body = data.get("body");
        String link = data.get("link");
        Uri rawLink = link != null ? Uri.parse(link) : null;
        // Messages without a link produce no notification; title and body may be null and are
        // shown as given.
        if (rawLink != null) {
            Intent intent = SplashActivity
                    .getStartActivityWithInternalUriIntent(ERotaApp.getContext(), rawLink);
            // Request code 0 is shared by every notification; FLAG_IMMUTABLE gives the mutability
            // flag that Android 12 and later require.
            PendingIntent pendingIntent = PendingIntent.getActivity(ERotaApp.getContext(), 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);

            Notification notification = new NotificationCompat.Builder(ERotaApp.getContext(), CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(ERotaApp.getContext(), R.color.app_color))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            // OR keeps any defaults already set while adding vibration and sound; on API 26+ the
            // channel's settings decide these instead.
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;

            // A unique tag keeps each notification from replacing the previous one
            ((android.app.NotificationManager) ERotaApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(String.valueOf(System.currentTimeMillis()), 101, notification);
        }
    }

    /**
     * Creating a channel that already exists only updates its name and description, so this may be
     * called on each start.
     */
    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.all_messages);
            String description = context.getString(R.string.all_messages_description);
            int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            android.app.NotificationManager notificationManager = context.getSystemService(android.app.NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The app-level switch is checked first; on API 26+ a channel the user set to no importance
     * also counts as disabled.
     */
    public static boolean areAppNotificationsEnabled(Context context) {
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!enabled) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Get the notification channel
            android.app.NotificationManager notificationManager =
                    (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Returns null if the channel was never created, so createNotificationChannel must
            // have run first or getImportance throws.
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);

            // Channel importance can be set to none if user has turned off notifications for the channel
            int importance = channel.getImportance();
            return importance != android.app.NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    /**
     * Boxed Boolean so a missing power service can be reported as null, distinct from true, which
     * means the package is exempt from battery optimization.
     */
    public static Boolean arePowerOptimizationsIgnored(String packageName, Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        try {
            return powerManager.isIgnoringBatteryOptimizations(packageName);
        } catch (NullPointerException exception) {
            // The power service may be unavailable
            return null;
        }
    }
}
