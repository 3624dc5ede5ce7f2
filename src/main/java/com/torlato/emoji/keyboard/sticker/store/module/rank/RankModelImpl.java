/*
 * Fetches remote config, reads one JSON string and parses it with Gson into a Stickers object,
 * reporting the outcome through the given callback once per fetch.
 */
package com.torlato.emoji.keyboard.sticker.store.module.rank;

import android.text.TextUtils;
import android.util.Log;

import com.torlato.emoji.keyboard.sticker.store.common.firebase.remoteconfig.RemoteConfigManager;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.google.gson.JsonSyntaxException;

/**
 * Loads the rank list from the remote-config key sticker_rank_info. Only a non-null parsed
 * Stickers reaches onLoadSuccess. A fetch failure, an empty value, a null parse result and a parse
 * error all report onLoadFailed.
 */
public class RankModelImpl implements RankModel {

    @Override
    public void loadStickers(final LoadCallback callback) {
        // A null callback means no fetch is started at all.
        if (callback != null) {
            final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();

            // In seconds: a value fetched within the last hour may be served from cache instead of
            // the network.
            long cacheExpiration = 3600;
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Activating makes the fetched values the ones getString returns; without
                        // it the previously active values would be read.
                        remoteConfig.activateFetched();
                        String stickerJson = remoteConfig.getString("sticker_rank_info");
                        if (!TextUtils.isEmpty(stickerJson)) {
                            try {
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                // The TypeToken gives Gson the target type; a malformed string
                                // throws JsonSyntaxException, which is caught below.
                                Stickers stickers = gson.fromJson(stickerJson, new com.google.gson.reflect.TypeToken<Stickers>() {
                                }.getType());
                                if (stickers != null) {
                                    callback.onLoadSuccess(stickers);
                                } else {
                                    callback.onLoadFailed();
                                }
                            } catch (JsonSyntaxException exception) {
                                callback.onLoadFailed();
                                Log.e("RankModelImpl", exception.getMessage());
                            }
                        } else {
                            callback.onLoadFailed();
                        }
                    } else {
                        Log.d("RankModelImpl", "Remote Config Fetch failed");
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }
}
