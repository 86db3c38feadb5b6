// Stand-in name for NotificationCompat (androidx.core.app), as the app's code calls it:
// g.c = Builder, g.b = BigTextStyle.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class g {
    public static class c extends NotificationCompat.Builder {
        public c(Context context, String channelId) {
            super(context, channelId);
        }

        public c a(int smallIcon) {
            setSmallIcon(smallIcon);
            return this;
        }

        public c a(Bitmap largeIcon) {
            setLargeIcon(largeIcon);
            return this;
        }

        public c c(int color) {
            setColor(color);
            return this;
        }

        public c a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public c b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public c a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        public c a(Uri sound) {
            setSound(sound);
            return this;
        }

        public c a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public c a(b style) {
            setStyle(style);
            return this;
        }

        public Notification b() {
            return build();
        }
    }

    public static class b extends NotificationCompat.BigTextStyle {
        public b a(CharSequence text) {
            bigText(text);
            return this;
        }
    }
}
