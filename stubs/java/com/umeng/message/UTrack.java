/* Stand-in for Umeng push's tracker (com.umeng.message.UTrack): clicks are logged. */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage message) {
        // This only logs; Umeng reports the click to its server.
        Log.i("UTrack", "message click " + message.getRaw());
    }
}
