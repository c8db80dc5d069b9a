/*
 * Declares scheduling and cancelling notifications by NotificationType, plus a global on/off
 * switch.
 */
package app.events2;

public interface NotificationSettings {


    void cancelNotification(NotificationType notificationType);

    void setNotificationsEnabled(boolean notificationsEnabled);

    void scheduleNotification(NotificationType notificationType, int notificationId, String title, String message);
}
