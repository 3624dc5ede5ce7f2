package com.torlato.emoji.keyboard.sticker.store.module.newsticker;

import android.text.TextUtils;
import android.util.Log;

import com.torlato.emoji.keyboard.sticker.store.common.firebase.config.RemoteConfigManager;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.google.gson.r;

/**
 * Implementation of the model for the new sticker list.
 *
 */
public class NewStickerModelImpl implements NewStickerModel {

    @Override
    public void setLoadCallback(final LoadCallback callback) {

        // With a null callback no request is made and nothing is reported.
        if (callback != null) {
            final com.google.firebase.a.a_2 remoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();
            // Passed together with the request. It is the only tuning value in this class.
            long cacheExpiration = 3600;

            remoteConfig.a(cacheExpiration).a(
                    new com.google.android.gms.d.a_2<Void>() {
                        @Override
                        public void a(com.google.android.gms.d.e<Void> e) {

                            // Every path except a non-null parse result ends in onLoadStarted: a
                            // failed task, an empty value, a null parse result, or a parse error
                            // of type r.
                            if (e.b()) {
                                remoteConfig.b();
                                // The "sticker_new_info" value must be JSON shaped like Stickers.
                                String value = remoteConfig.a("sticker_new_info");
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        Stickers stickers = new com.google.gson.e().a(value,
                                                new com.google.gson.b.a_2<Stickers>() {
                                                }.b());
                                        if (stickers != null) {
                                            callback.onLoadSuccess(stickers);
                                        } else {
                                            callback.onLoadStarted();
                                        }
                                    } catch (r e1) {
                                        callback.onLoadStarted();
                                        Log.e("NewModelImpl",e1.getMessage());
                                    }
                                } else {
                                    callback.onLoadStarted();
                                }
                            } else {
                                Log.d("NewModelImpl", "Remote Config Fetch failed");
                                callback.onLoadStarted();
                            }
                        }
                    });

        }
    }
}
