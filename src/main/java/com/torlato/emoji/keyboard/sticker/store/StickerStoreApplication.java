/*
 * Process-wide setup run once in onCreate: records installed stickers, prepares a 100 MB disk
 * cache in the gif directory, checks for a version change and registers the device for push. It
 * then initialises Firebase, sets up remote config only when a FirebaseApp exists, subscribes to
 * the normal push topic unless the user switched it off, and starts the request and crash helpers.
 * attachBaseContext installs multidex before any of this runs.
 */
package com.torlato.emoji.keyboard.sticker.store;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.torlato.emoji.keyboard.sticker.store.common.crash.CrashHandler;
import com.torlato.emoji.keyboard.sticker.store.common.firebase.remoteconfig.RemoteConfigManager;
import com.torlato.emoji.keyboard.sticker.store.common.umeng.UmengPushIntentService;
import com.torlato.emoji.keyboard.sticker.store.common.util.VersionChecker;
import com.torlato.emoji.keyboard.sticker.store.module.push.PushMessageHandler;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;
import com.torlato.emoji.keyboard.sticker.store.network.RequestManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;

public class StickerStoreApplication extends android.support.multidex.MultiDexApplication {

    /**
     * Kept in a field so the factory below returns this one instance on every build() call instead
     * of opening a new cache.
     */
    private DiskCache diskCache;

    private void registerPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.d("xxxxx", "deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String description) {
                Log.d("xxxxx", "onFailure: " + code);
            }
        });
        // Incoming pushes from PushAgent are delivered to UmengPushIntentService.
        pushAgent.setPushIntentServiceClass(UmengPushIntentService.class);
    }

    private void enablePushIfAllowed() {
        boolean allowPush = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("pref_enable_push_notification", true);
        if (allowPush) {
            PushMessageHandler.subscribeNormalTopic();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StickerUtils.saveInstalledStickers(this);
        // Set up a DiskCache that stores up to 100 megabytes of data in the gif directory.
        diskCache = DiskLruCacheWrapper.get(new File(StorageDirs.gifDir), 1024 * 1024 * 100);
        new GlideBuilder(this)
                .setDiskCache(new DiskCache.Factory() {
                    @Override
                    public DiskCache build() {
                        return diskCache;
                    }
                });
        VersionChecker.checkVersionChange(this);
        registerPush();
        com.google.firebase.FirebaseApp.initializeApp(this);
        // Remote config is initialised only when at least one FirebaseApp exists after the call
        // above.
        if (!com.google.firebase.FirebaseApp.getApps(this).isEmpty()) {
            RemoteConfigManager.getInstance().init();
        }
        enablePushIfAllowed();
        RequestManager.getInstance().init(this);
        CrashHandler.getInstance().init(this);
    }
}
