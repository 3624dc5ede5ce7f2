/*
 * Keeps one process-wide holder for the Firebase remote config; callers reach it through
 * getInstance and must call init once before getRemoteConfig returns anything.
 */
package com.torlato.emoji.keyboard.sticker.store.common.firebase.remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the app's one remote config. getRemoteConfig returns null until init has run.
 */
public class RemoteConfigManager {
    private static RemoteConfigManager instance;

    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {
    }

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public void init() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
