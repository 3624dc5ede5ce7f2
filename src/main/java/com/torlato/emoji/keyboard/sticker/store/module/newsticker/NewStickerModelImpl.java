/*
 * Loads the new-sticker catalog from Firebase Remote Config. It fetches with a one-hour cache,
 * activates the fetched values, reads the sticker_new_info string and parses it with Gson into
 * Stickers. The fetch task's completion listener reports the result to the LoadCallback:
 * onLoadSuccess for a parsed object, onLoadFailed otherwise.
 */
package com.torlato.emoji.keyboard.sticker.store.module.newsticker;

import android.text.TextUtils;
import android.util.Log;

import com.torlato.emoji.keyboard.sticker.store.common.firebase.remoteconfig.RemoteConfigManager;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.google.gson.JsonSyntaxException;

/**
 * Implementation of the model for the new sticker list.
 *
 */
public class NewStickerModelImpl implements NewStickerModel {

    @Override
    public void loadStickers(final LoadCallback callback) {

        // With a null callback nothing is fetched, so nothing is reported either.
        if (callback != null) {
            final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();
            // seconds
            long cacheExpiration = 3600;

            // With the 3600-second expiration, values fetched less than an hour ago can be served
            // from the cache without a network request.
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(
                    new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<Void> task) {

                            // Every path except a non-null parse result ends in onLoadFailed: a
                            // failed task, an empty value, a null parse result, or a parse error
                            // of type JsonSyntaxException.
                            if (task.isSuccessful()) {
                                // Activation must come before getString; otherwise the read
                                // returns the previously active value rather than the one just
                                // fetched.
                                remoteConfig.activateFetched();
                                String value = remoteConfig.getString("sticker_new_info");
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        // The anonymous TypeToken subclass gives Gson the Stickers
                                        // type. A JSON null literal parses to null, which the
                                        // check below reports as a failure.
                                        Stickers stickers = new com.google.gson.Gson().fromJson(value,
                                                new com.google.gson.reflect.TypeToken<Stickers>() {
                                                }.getType());
                                        if (stickers != null) {
                                            callback.onLoadSuccess(stickers);
                                        } else {
                                            callback.onLoadFailed();
                                        }
                                    } catch (JsonSyntaxException e) {
                                        callback.onLoadFailed();
                                        Log.e("NewModelImpl",e.getMessage());
                                    }
                                } else {
                                    callback.onLoadFailed();
                                }
                            } else {
                                Log.d("NewModelImpl", "Remote Config Fetch failed");
                                callback.onLoadFailed();
                            }
                        }
                    });

        }
    }
}
