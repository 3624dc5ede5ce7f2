/* Stand-in for the support library's notification helpers (android.support.v4.app.NotificationCompat), on android.app.Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class NotificationCompat {

    /** Notification builder. */
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Title. */
        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Ticker. */
        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Large icon. */
        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Accent colour. */
        public Builder setColor(int color) {
            builder.setColor(color);
            return this;
        }

        /** Intent sent when the notification is clicked. */
        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Small icon resource. */
        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Removed when clicked. */
        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Ongoing: the user cannot dismiss it. */
        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Custom content view. */
        public Builder setContent(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        /** Style shown when expanded. */
        public Builder setStyle(BigPictureStyle style) {
            // Only a BigPictureStyle is accepted here, while the support library's setStyle takes
            // any NotificationCompat.Style.
            builder.setStyle(style.style);
            return this;
        }

        /** Builds the notification. */
        public Notification build() {
            return builder.build();
        }
    }

    /** Big picture style. */
    public static class BigPictureStyle {
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        /** The picture. */
        public BigPictureStyle bigPicture(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }

        /** Summary text under the picture. */
        public BigPictureStyle setSummaryText(CharSequence summary) {
            style.setSummaryText(summary);
            return this;
        }
    }
}
