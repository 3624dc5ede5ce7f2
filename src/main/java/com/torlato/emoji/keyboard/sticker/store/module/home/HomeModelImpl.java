/*
 * Loads the home screen's sticker data from Firebase Remote Config and reports it through a
 * LoadCallback. When the fetch completes, the fetched values are activated and the
 * sticker_home_info string is read. Gson then parses that string into a Stickers object. Each
 * completed fetch calls exactly one of onLoadSuccess or onLoadFailed. A failed fetch, an empty
 * string, a null parse result or malformed JSON all count as failure.
 */
package com.torlato.emoji.keyboard.sticker.store.module.home;

import android.text.TextUtils;
import android.util.Log;

import com.torlato.emoji.keyboard.sticker.store.common.firebase.remoteconfig.RemoteConfigManager;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader.LoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class HomeModelImpl implements HomeModel {
    @Override
    public void loadStickers(final LoadCallback callback) {
        // Without a callback no fetch is started.
        if (callback != null) {
            final FirebaseRemoteConfig remoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();
            // fetch(3600L) lets values cached less than 3600 seconds ago be reused instead of
            // fetched again.
            remoteConfig
                    .fetch(3600L)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Fetched values become readable through getString only after
                                // activation.
                                remoteConfig.activateFetched();
                                String config = remoteConfig.getString("sticker_home_info");
                                if (!TextUtils.isEmpty(config)) {
                                    try {
                                        // The TypeToken gives Gson the target type. A JSON null
                                        // literal parses to null, which is reported as a failure
                                        // below.
                                        Stickers stickers = new Gson().fromJson(config,
                                                new TypeToken<Stickers>() {
                                                }.getType());
                                        if (stickers != null) {
                                            callback.onLoadSuccess(stickers);
                                        } else {

                                            callback.onLoadFailed();
                                        }
                                    } catch (JsonSyntaxException e) {
                                        callback.onLoadFailed();
                                        Log.e("HomeModelImpl", e.getMessage());
                                    }
                                } else {
                                    callback.onLoadFailed();
                                }
                            } else {
                                Log.d("HomeModelImpl", "Remote Config Fetch failed");

                                callback.onLoadFailed();
                            }
                        }
                    });
        }

    }
}
