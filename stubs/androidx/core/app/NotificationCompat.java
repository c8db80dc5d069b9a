// Stand-in for androidx.core (served only as an AAR): builds notifications with the platform's
// android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Each Builder setter passes its value straight to one wrapped platform Notification.Builder and
 * returns the same builder for chaining; the channel id reaches the platform only on Android 8 and
 * later.
 */
@SuppressWarnings("deprecation")
public final class NotificationCompat {

    public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;

    private NotificationCompat() {
    }

    public static final class Builder {

        private final Notification.Builder builder;

        /** The channel is used from Android 8 on, where notifications need one. */
        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
