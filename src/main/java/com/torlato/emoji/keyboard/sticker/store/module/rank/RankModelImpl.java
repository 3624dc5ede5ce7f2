package com.torlato.emoji.keyboard.sticker.store.module.rank;

import android.text.TextUtils;
import android.util.Log;

import com.torlato.emoji.keyboard.sticker.store.common.firebase.config.RemoteConfigManager;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.google.gson.r;

/**
 * Loads the rank list from the remote-config key sticker_rank_info. Only a non-null parsed
 * Stickers reaches onLoadSuccess. A fetch failure, an empty value, a null parse result and a parse
 * error all report onLoadStarted.
 */
public class RankModelImpl implements RankModel {

    @Override
    public void setLoadCallback(final LoadCallback callback) {
        // A null callback starts no fetch at all.
        if (callback != null) {
            final com.google.firebase.a.a_2 remoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();

            long cacheExpiration = 3600;
            remoteConfig.a(cacheExpiration).a(new com.google.android.gms.d.a_2<Void>() {
                @Override
                public void a(com.google.android.gms.d.e<Void> task) {
                    if (task.b()) {
                        remoteConfig.b();
                        String stickerJson = remoteConfig.a("sticker_rank_info");
                        if (!TextUtils.isEmpty(stickerJson)) {
                            try {
                                com.google.gson.e gson = new com.google.gson.e();
                                Stickers stickers = gson.a(stickerJson, new com.google.gson.b.a_2<Stickers>() {
                                }.b());
                                if (stickers != null) {
                                    callback.onLoadSuccess(stickers);
                                } else {
                                    callback.onLoadStarted();
                                }
                            } catch (r exception) {
                                callback.onLoadStarted();
                                Log.e("RankModelImpl", exception.getMessage());
                            }
                        } else {
                            callback.onLoadStarted();
                        }
                    } else {
                        Log.d("RankModelImpl", "Remote Config Fetch failed");
                        callback.onLoadStarted();
                    }
                }
            });
        }
    }
}
