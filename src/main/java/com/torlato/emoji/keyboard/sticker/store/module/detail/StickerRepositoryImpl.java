/*
 * Requests the sticker catalog with a GET through RequestManager and parses the response body into
 * Stickers with Gson. The a override reports onLoadSuccess with the parsed catalog, or
 * onLoadFailed when the body is empty, the parse gives null or the JSON is malformed. The b
 * override always reports onLoadFailed.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import android.text.TextUtils;
import android.util.Log;

import com.a.a.e.h;
import com.a.a.e.j;
import com.a.a.e.k;
import com.a.a.q;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;
import com.torlato.emoji.keyboard.sticker.store.network.RequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class StickerRepositoryImpl implements StickerRepository {

    @Override
    public void loadStickers(final StickerLoader.LoadCallback callback) {
        k loadRequest = new k("http://sticker-api.example:7080/sticker/sticker.php", q.GET);
        RequestManager.getInstance().request(
                0,
                loadRequest,
                new j<String>() {
                    @Override
                    public void a(int statusCode, h<String> response) {
                        super.a(statusCode, response);
                        String responseStr = response.b();
                        // An empty or null body counts as a failure, not as an empty catalog.
                        if (!TextUtils.isEmpty(responseStr)) {
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<Stickers>() {
                                }.getType();
                                Stickers stickers = gson.fromJson(responseStr, type);
                                // A null parse result is reported as a failure too, so callers
                                // never receive a null Stickers.
                                if (stickers != null) {
                                    callback.onLoadSuccess(stickers);
                                } else {
                                    callback.onLoadFailed();
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onLoadFailed();
                                Log.e("UninstalledModelImpl", e.getMessage());
                            }
                        } else {
                            callback.onLoadFailed();
                        }
                    }

                    @Override
                    public void b(int statusCode, h<String> response) {
                        super.b(statusCode, response);
                        callback.onLoadFailed();
                    }
                });
    }
}
