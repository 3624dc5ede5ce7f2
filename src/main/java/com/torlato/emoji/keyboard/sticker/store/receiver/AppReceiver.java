/*
 * Keeps a JSON list of installed sticker packages in the default shared preferences up to date
 * when packages are added or removed, then posts the package name on the default EventBus. Only
 * packages that StickerUtils.isStickerPackage accepts are handled. Each broadcast reads the whole
 * stored list, changes it and writes it back.
 */
package com.torlato.emoji.keyboard.sticker.store.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torlato.emoji.keyboard.sticker.store.common.util.AppUtil;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;
import com.torlato.emoji.keyboard.sticker.store.model.StringHolder;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The data string has the form "package:name", so index 1 after splitting on the colon is
        // the package name.
        String packageName = intent.getDataString().split(":")[1];

        if (StickerUtils.isStickerPackage(packageName)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // An empty string stands for no list, and the write below stores an empty list the
            // same way.
            String stickerListStr = sharedPreferences.getString("pref_sticker_installed_list", "");
            List<StickerInfo> stickerInfoList;
            if (TextUtils.isEmpty(stickerListStr)) {
                stickerInfoList = new ArrayList<>();
            } else {
                // The TypeToken gives Gson the generic list type, so the entries come back as
                // StickerInfo objects.
                stickerInfoList = new Gson().fromJson(stickerListStr, new TypeToken<List<StickerInfo>>() {
                }.getType());
            }

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                StickerInfo stickerInfo = new StickerInfo();
                stickerInfo.setTitle(AppUtil.getAppLabel(context, packageName));
                stickerInfo.setPackage_name(packageName);
                stickerInfo.isInstalled = true;
                // StickerInfo defines no equals, so contains compares identity and never finds
                // this new instance; duplicates are not skipped.
                if (!stickerInfoList.contains(stickerInfo)) {
                    stickerInfoList.add(stickerInfo);
                }
                // The download event is logged on every add broadcast.
                Analytics.logEvent(context, "Sticker_downloaded");
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // Removes every entry whose package matches, not just the first one.
                Iterator<StickerInfo> iterator = stickerInfoList.iterator();
                while (iterator.hasNext()) {
                    StickerInfo stickerInfo = iterator.next();
                    if (packageName.equals(stickerInfo.getPackage_name())) {
                        iterator.remove();
                    }
                }
            }
            // An empty list is stored as "", which the read path above turns back into an empty
            // list.
            String stickerListJson = "";
            if (!stickerInfoList.isEmpty()) {
                stickerListJson = new Gson().toJson(stickerInfoList);
            }
            sharedPreferences.edit().putString("pref_sticker_installed_list", stickerListJson).apply();
            // Posted after the write for every handled sticker package, whether it was added,
            // removed or the broadcast carried another action.
            EventBus.getDefault().post(new StringHolder(packageName));
        }
    }
}
