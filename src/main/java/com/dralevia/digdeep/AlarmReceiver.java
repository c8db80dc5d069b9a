/*
 * Turns an alarm broadcast into system notifications, one for each NotificationType whose name is
 * an intent extra with a non-zero message id. Nothing is posted when the "active" preference is
 * false or when a foreground process lists this package. Title and text come from default shared
 * preferences. A tap opens AndroidLauncher with an "incentive" extra, which the launcher reads in
 * onNewIntent.
 */
package com.dralevia.digdeep;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.List;
import java.util.Locale;

import app.events2.NotificationType;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Starts at true and turns false only when a process at foreground importance lists this
     * package in its pkgList; an empty process list leaves it true.
     */
    private boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        // An unset "active" preference counts as enabled.
        if (settings.getBoolean("active", true)) {

            for (NotificationType value : NotificationType.values()) {
                // getInt returns 0 for a missing key, so 0 means no message for this type.
                int messageId = intent.getExtras().getInt(value.name());

                // notify only when the message id is set and the app is not in the foreground
                if (messageId != 0 && isAppInBackground(context)) {

                    Intent intentResult = new Intent(context, AndroidLauncher.class);
                    intentResult.setAction(Intent.ACTION_MAIN);
                    intentResult.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Locale.ROOT keeps the lower-cased name the same whatever the device language
                    // is.
                    intentResult.putExtra("incentive", value.name().toLowerCase(Locale.ROOT));
                    // With CLEAR_TOP and SINGLE_TOP, a running AndroidLauncher at the top of the
                    // stack is reused and gets this intent through onNewIntent rather than a new
                    // instance being created.
                    intentResult.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pendingIntent = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // The message id, which is also the notification id, is the request code,
                        // so each notification gets its own PendingIntent instead of overwriting
                        // an earlier one.
                        pendingIntent = PendingIntent.getActivity(context, messageId, intentResult, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        // Below Android 12 no mutability flag is required, so only
                        // FLAG_UPDATE_CURRENT is passed here.
                        pendingIntent = PendingIntent.getActivity(context, messageId, intentResult, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    // The channel id is the type's key. Preference keys take the form key_title_id
                    // and key_text_id, so key K with id 3 reads "K_title_3" and "K_text_3"; a
                    // missing entry gives an empty string.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, value.getKey())
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                            .setSmallIcon(com.dralevia.digdeep.R.drawable.icon)
                            .setContentTitle(settings.getString(value.getKey() + "_" + "title_" + value.getId(), ""))
                            .setContentText(settings.getString(value.getKey() + "_" + "text_" + value.getId(), ""))
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    // Posting under messageId replaces an earlier notification with the same id
                    // rather than adding a second one.
                    notificationManager.notify(messageId, builder.build());
                }
            }
        }
    }
}
