/*
 * Schedules one-shot notification alarms for each NotificationType through AlarmManager and keeps
 * their details in the default SharedPreferences. scheduleNotification stores the title, the text
 * and a fresh request code under type-specific keys, then sets an RTC_WAKEUP alarm for
 * AlarmReceiver. cancelNotification reads that request code back to rebuild a matching
 * PendingIntent and cancel it. The constructor must run createChannels first, since prefs is
 * assigned there.
 */
package app.context;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.RequiresApi;

import com.dralevia.digdeep.AlarmReceiver;

import java.util.Calendar;

import app.events2.NotificationSettings;
import app.events2.NotificationType;

public class AndroidNotificationScheduler implements NotificationSettings {


    private final String notificationTag = "ANDROID_NOTIFICATION";


    /**
     * Used both for the system services and as the PendingIntent context.
     */
    private Activity activity;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AndroidNotificationScheduler(Activity activity) {
        this.activity = activity;

        createChannels();
    }

    @Override
    public void cancelNotification(NotificationType type) {

        // Cancels the alarm previously stored for this notification type, if one exists
        int requestCode = prefs.getInt(type.getKey() + "_request_code_" + type.getId(), -1);

        // This intent has no extras, but PendingIntent matching ignores extras and compares the
        // target class and the request code, so it still finds the alarm set by
        // scheduleNotification.
        Intent intent = new Intent(activity.getApplicationContext(), AlarmReceiver.class);
        PendingIntent pendingIntent;
        // Android 12 (S) and later require a mutability flag on every PendingIntent, hence
        // FLAG_IMMUTABLE on that branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches.
            pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_NO_CREATE);
        }

        // Cancels only when an alarm was found and a code was stored; -1 is the default when this
        // type was never scheduled.
        if (pendingIntent != null && requestCode != -1) {
            AlarmManager notificationManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            notificationManager.cancel(pendingIntent);
        }

    }

    public void createChannels() {

        // prefs is assigned here and nowhere else, so every other method depends on this having
        // run.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Channels exist only from Android 8 (O); on older versions this method only loads prefs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            for (NotificationType notificationType : NotificationType.values()) {
                // The type's key is the channel id. Creating a channel that already exists keeps
                // it and updates only its name and description.
                NotificationChannel gameChannel = new NotificationChannel(notificationType.getKey(), notificationType.getTitle(), NotificationManager.IMPORTANCE_DEFAULT);
                gameChannel.setDescription(notificationType.getDescription());
                NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(gameChannel);
            }

        }
    }

    @Override
    public void setNotificationsEnabled(boolean enabled) {
        editor = prefs.edit();
        // apply writes asynchronously.
        editor.putBoolean("active", enabled);
        editor.apply();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void scheduleNotification(NotificationType type, int after, String title, String text) {

        editor = prefs.edit();


        editor.putString(type.getKey() + "_" + "title" + "_" + type.getId(), title);
        editor.putString(type.getKey() + "_" + "text" + "_" + type.getId(), text);

        //create unique request code for each alarm
        int requestCode = (int) System.currentTimeMillis();
        // Same key format that cancelNotification reads to cancel this alarm later.
        editor.putInt(type.getKey() + "_" + "request_code" + "_" + type.getId(), requestCode);

        editor.apply();

        AlarmManager notificationManger = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(activity, AlarmReceiver.class);
        // The extra's key is the enum constant name and its value is the type id.
        intent.putExtra(type.name(), type.getId());

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // after is in seconds: after = 3600 sets the alarm one hour from now.
        calendar.add(Calendar.SECOND, after);

        // RTC_WAKEUP uses wall-clock time and wakes the device; from KitKat on, set may deliver
        // the alarm inexactly.
        notificationManger.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }
}
