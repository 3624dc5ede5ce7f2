/* Stand-in for the support library's notification helpers (android.support.v4.a.ab), on android.app.Notification.Builder. */
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class ab {

    /** Notification builder. */
    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Title. */
        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Ticker. */
        public d c(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Large icon. */
        public d a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Accent colour. */
        public d b(int color) {
            builder.setColor(color);
            return this;
        }

        /** Intent sent when the notification is clicked. */
        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Small icon resource. */
        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Removed when clicked. */
        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Ongoing: the user cannot dismiss it. */
        public d b(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Custom content view. */
        public d a(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        /** Style shown when expanded. */
        public d a(b_2 style) {
            builder.setStyle(style.style);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return builder.build();
        }
    }

    /** Big picture style. */
    public static class b_2 {
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        /** The picture. */
        public b_2 a(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }

        /** Summary text under the picture. */
        public b_2 a(CharSequence summary) {
            style.setSummaryText(summary);
            return this;
        }
    }
}
