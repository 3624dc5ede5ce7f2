/* Stand-in for Umeng's page statistics (com.umeng.analytics.MobclickAgent): each call is logged. */
package com.umeng.analytics;

import android.app.Activity;
import android.util.Log;

public class MobclickAgent {

    public static void onResume(Activity activity) {
        // This only logs; Umeng records a session.
        Log.i("MobclickAgent", "resume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i("MobclickAgent", "pause " + activity);
    }
}
