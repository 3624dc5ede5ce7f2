/* Stand-in for the support library's task stack builder (android.support.v4.a.ar), on android.app.TaskStackBuilder. */
package android.support.v4.a;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class ar {
    private final TaskStackBuilder builder;

    private ar(TaskStackBuilder builder) {
        this.builder = builder;
    }

    /** A new, empty stack. */
    public static ar a(Context context) {
        return new ar(TaskStackBuilder.create(context));
    }

    /** Adds the parent activities the manifest declares for the activity. */
    public ar a(Class<?> activityClass) {
        builder.addParentStack(activityClass);
        return this;
    }

    /** Adds an intent on top of the stack. */
    public ar a(Intent intent) {
        builder.addNextIntent(intent);
        return this;
    }

    /** A pending intent that starts the whole stack. */
    public PendingIntent a(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
