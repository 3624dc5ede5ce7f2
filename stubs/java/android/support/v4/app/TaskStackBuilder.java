/* Stand-in for the support library's task stack builder (android.support.v4.app.TaskStackBuilder), on android.app.TaskStackBuilder. */
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {
    private final android.app.TaskStackBuilder builder;

    private TaskStackBuilder(android.app.TaskStackBuilder builder) {
        this.builder = builder;
    }

    /** A new, empty stack. */
    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(android.app.TaskStackBuilder.create(context));
    }

    /** Adds the parent activities the manifest declares for the activity. */
    public TaskStackBuilder addParentStack(Class<?> activityClass) {
        builder.addParentStack(activityClass);
        return this;
    }

    /** Adds an intent on top of the stack. */
    public TaskStackBuilder addNextIntent(Intent intent) {
        builder.addNextIntent(intent);
        return this;
    }

    /** A pending intent that starts the whole stack. */
    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
