/* Stand-in for Umeng push's agent (com.umeng.message.PushAgent): registering logs and hands back a device token made once. */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private String deviceToken;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token;
        synchronized (this) {
            if (deviceToken == null) {
                deviceToken = UUID.randomUUID().toString().replace("-", "");
            }
            token = deviceToken;
        }
        Log.i("PushAgent", "registered, device token " + token);
        // Registering always succeeds at once on the calling thread. Umeng registers with its
        // server and may call onFailure.
        callback.onSuccess(token);
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        Log.i("PushAgent", "push intent service " + serviceClass.getName());
    }
}
