/*
 * Static helpers for the sticker store, most of them backed by the default SharedPreferences. The
 * installed-sticker cache and the custom sticker list are stored there as Gson JSON; loading the
 * custom list splits "package:name" entries, drops items whose asset or file is gone, and saves
 * the pruned list back. checkForUpdate compares a remote-config version with the installed one and
 * shows the upgrade dialog at most once per new version code, recording that code in preferences.
 * The rest open web pages, set the wallpaper, report push-message clicks to Umeng and show the
 * what's-new dialog.
 */
package com.torlato.emoji.keyboard.sticker.store.module.sticker;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.firebase.remoteconfig.RemoteConfigManager;
import com.torlato.emoji.keyboard.sticker.store.common.util.AppUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.AssetUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.MarketUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.VersionChecker;
import com.torlato.emoji.keyboard.sticker.store.common.view.materialdialogs.MaterialDialog;
import com.torlato.emoji.keyboard.sticker.store.common.view.materialdialogs.MaterialDialog.Builder;
import com.torlato.emoji.keyboard.sticker.store.common.view.materialdialogs.MaterialDialog.ButtonCallback;
import com.torlato.emoji.keyboard.sticker.store.entity.NewVersionInfo;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;
import com.torlato.emoji.keyboard.sticker.store.module.mine.CustomStickerFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerUtils {
    /**
     * JSON array of StickerInfo written by saveInstalledStickers; any non-empty value, even an
     * empty array, stops later scans.
     */
    private static final String PREF_STICKER_INSTALLED_LIST = "pref_sticker_installed_list";

    private static final String PREF_CUSTOM_STICKER_LIST = "custom_sticker_list_file";
    /**
     * Read by isAutoPlayEnabled, which treats a missing value as true.
     */
    private static final String PREF_AUTO_PLAY_ANIMATED_STICKER = "auto_play_animated_stickers";


    /**
     * 获取版本号
     *
     * @param context     context
     * @param packageName 包名
     * @return 版本号
     */
    public static int getVersionCode(Context context, String packageName) {
        // Stays -1 when the package is not installed, after the error is logged.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Util", e.getMessage());
        }

        return versionCode;
    }

    /**
     * Returns null when the remote config value is empty or when anything in the block throws,
     * such as a missing field or a non-integer int_versioncode; all four fields must be present
     * for a result.
     */
    private static NewVersionInfo fetchRemoteVersionInfo() {
        NewVersionInfo newVersionInfo = null;
        try {
            // 从远端配置读取新版本信息
            String json = RemoteConfigManager.getInstance().getRemoteConfig().getString("json_app_version_in_store");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                int newVersionCode = jsonObject.getInt("int_versioncode");
                String newVersionName = jsonObject.getString("str_versionname");
                String newVersionWhatsNew = jsonObject.getString("str_whatsnew");
                String newVersionPreview = jsonObject.getString("str_preview");

                newVersionInfo = new NewVersionInfo();
                newVersionInfo.setVersionCode(newVersionCode);
                newVersionInfo.setVersionName(newVersionName);
                newVersionInfo.setWhatsNew(newVersionWhatsNew);
                newVersionInfo.setPreview(newVersionPreview);
            } else {
                newVersionInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newVersionInfo;
    }

    public static void saveInstalledStickers(final Context context) {

        // The package scan runs on a new thread and nothing waits for it, so a read made right
        // after this call may still see the old value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Scans only when nothing is cached: with no sticker packages the list serializes
                // to "[]", which is non-empty, so packages installed later are never added by this
                // method.
                if (TextUtils.isEmpty(sharedPrefs.getString(PREF_STICKER_INSTALLED_LIST, ""))) {
                    List<StickerInfo> list = new ArrayList<>();
                    List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
                    for (PackageInfo info : packageList) {
                        if (isStickerPackage(info.packageName)) {
                            StickerInfo stickerInfo = new StickerInfo();
                            // Each entry gets the app label as title, the package name and
                            // isInstalled set to true; no icon or play URL is set here.
                            stickerInfo.setTitle(AppUtil.getAppLabel(context, info.packageName));
                            stickerInfo.setPackage_name(info.packageName);
                            stickerInfo.isInstalled = true;
                            list.add(stickerInfo);
                        }
                    }
                    sharedPrefs.edit().putString(PREF_STICKER_INSTALLED_LIST, new Gson().toJson(list)).apply();
                }
            }
        }).start();
    }

    /**
     * 推送消息到达打开
     *
     * @param context context
     */
    public static void trackNotificationClick(Context context, Intent intent) {
        // Does nothing for a null intent or a missing "body" extra; a body that is not valid JSON
        // is printed and ignored.
        if (intent != null) {
            // 解析推送消息体
            String body = intent.getStringExtra("body");
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    UMessage msg = new UMessage(jsonObject);
                    UTrack.getInstance(context).trackMsgClick(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置桌面壁纸
     *
     * @param context context
     * @param bitmap  图片
     */
    public static void setWallpaper(Context context, Bitmap bitmap) {
        WallpaperManager wpManager = WallpaperManager.getInstance(context);
        try {
            // Only IOException from setBitmap is caught and logged.
            wpManager.setBitmap(bitmap);
        } catch (IOException e) {
            Log.e("Util", e.getMessage());
        }
    }

    private static void showUpdateDialog(final Context context, NewVersionInfo newVersionInfo) {
        // A null version info shows nothing and leaves the preference flag untouched.
        if (newVersionInfo != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.update_new_version_dialog, null);
            TextView updateVersion = (TextView) layout.findViewById(R.id.update_version);
            TextView updateVersionContent = (TextView) layout.findViewById(R.id.update_version_content);
            ImageView updateVersionCloseBtn = (ImageView) layout.findViewById(R.id.update_version_close);
            LinearLayout upgradeLayout = (LinearLayout) layout.findViewById(R.id.ll_upgrade);
            ImageView previewImageView = (ImageView) layout.findViewById(R.id.top_preview);

            updateVersion.setText(context.getString(R.string.update_version, newVersionInfo.getVersionName()));
            String whatsNew = "";
            if (!TextUtils.isEmpty(newVersionInfo.getWhatsNew())) {
                // Semicolons separate the what's-new items, each put on its own line with no
                // trailing newline: "Fixes;Faster" becomes "Fixes\nFaster". String.split drops
                // trailing empty pieces, so "Fixes;" yields just "Fixes".
                String[] infoList = newVersionInfo.getWhatsNew().split(";");
                int index = 0;
                for (String info : infoList) {
                    whatsNew += info;
                    if (index < (infoList.length - 1)) {
                        whatsNew += "\n";
                    }
                    index++;
                }
            }
            updateVersionContent.setText(whatsNew);

            String preview = newVersionInfo.getPreview();
            // Without a preview URL the image view keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(preview)) {
                // 设置预览图
                Glide.with(context)
                        .load(preview)
                        .a(context.getResources().getDrawable(R.drawable.img_upgrade_popup))
                        .b(context.getResources().getDrawable(R.drawable.img_upgrade_popup))
                        .a(previewImageView);
            }
            final Dialog dialog = new Dialog(context, R.style.CommonDialog);
            // Outside taps do not close the dialog, but Back still cancels it and fires the cancel
            // listener, which logs the same close event as the close button; dismiss() from the
            // buttons does not fire that listener, so nothing is logged twice.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            updateVersionCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Analytics.logEvent(context, "Appin_Upgrade_Popup_Close");
                }
            });
            upgradeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MarketUtil.openMarket(context, "market://details?id=" + context.getPackageName());
                    Analytics.logEvent(context, "Appin_Upgrade_Popup_Download");
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Analytics.logEvent(context, "Appin_Upgrade_Popup_Close");
                }
            });
            dialog.show();

            // 设置对话框宽度
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_version_reminder_width);
                window.setAttributes(attributes);
            }
            // Clears the is_show_update_dialog flag that checkForUpdate sets just before calling
            // this method.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_show_update_dialog", false).apply();
            // 统计弹窗显示
            Analytics.logEvent(context, "Appin_Upgrade_Popup_Show");
        }
    }

    /**
     * Replaces the whole stored list with the given one, so callers must pass the full list, not
     * just new items.
     */
    public static void saveCustomStickers(Context context, List<CustomStickerFragment.StickerItem> stickers) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(stickers);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_CUSTOM_STICKER_LIST, jsonStr)
                .apply();
    }

    /**
     * 将 "包名:名称" 形式的表情名拆分为包名和名称
     *
     * @param stickers 表情列表
     */
    private static void splitPackageNames(List<CustomStickerFragment.StickerItem> stickers) {
        // Only type 2 items are split, and only when a colon appears after the first character.
        // "pkg.a:smile.png" becomes packageName "pkg.a" and name "smile.png"; with more colons,
        // "a:b:c" keeps just "a" and "b". Split names have no colon left, so a list saved after
        // splitting is not changed on the next load.
        for (CustomStickerFragment.StickerItem sticker : stickers) {
            String name = sticker.name;
            if (sticker.type == 2) {
                if (name.indexOf(":") > 0) {
                    sticker.name = name.split(":")[1];
                    sticker.packageName = name.split(":")[0];
                }
            }
        }
    }

    /**
     * 判断是否表情包
     *
     * @param packageName 包名
     * @return true 表情包 false不是表情包
     */
    public static boolean isStickerPackage(String packageName) {
        // True when the name contains "com.torlato.emoji.keyboard.sticker" and is not exactly the
        // store's own package: "com.torlato.emoji.keyboard.sticker.store" gives false, while
        // "com.torlato.emoji.keyboard.sticker.cats" gives true. A null name reaches contains and
        // throws a NullPointerException.
        return !"com.torlato.emoji.keyboard.sticker.store".equals(packageName)
                && packageName.contains("com.torlato.emoji.keyboard.sticker");
    }

    /**
     * Class-level lock, so two loads do not run split, prune and save at the same time. Returns
     * null when nothing is stored or the JSON is malformed, and the malformed value stays stored
     * until saveCustomStickers overwrites it; otherwise it returns the pruned list, which has
     * already been written back to preferences.
     */
    public static synchronized List<CustomStickerFragment.StickerItem> loadCustomStickers(Context context) {
        Gson gson = new Gson();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String stickerJson = prefs.getString(PREF_CUSTOM_STICKER_LIST, "");
        List<CustomStickerFragment.StickerItem> stickers = null;
        if (!TextUtils.isEmpty(stickerJson)) {
            try {
                stickers = gson.fromJson(stickerJson, new com.google.gson.reflect.TypeToken<List<CustomStickerFragment.StickerItem>>() {
                }.getType());
                // 拆分表情名
                splitPackageNames(stickers);
                // 移除非法
                removeInvalidStickers(context, stickers);
            } catch (JsonSyntaxException e) {
                // 解析失败时返回 null
                stickers = null;
            }
        }
        return stickers;
    }

    /**
     * 移除非法
     *
     * @param context  context
     * @param stickers 表情列表
     */
    private static void removeInvalidStickers(Context context, List<CustomStickerFragment.StickerItem> stickers) {
        // Iterator.remove lets items be dropped during the loop without a
        // ConcurrentModificationException. Types 2 and 3 are kept only if their asset can be read
        // from packageName, and type 1 only if its file exists; type 0 is always dropped, and any
        // other type is kept as is.
        Iterator<CustomStickerFragment.StickerItem> iterator = stickers.iterator();
        while (iterator.hasNext()) {
            CustomStickerFragment.StickerItem item = iterator.next();
            if (item.type == 2 || item.type == 3) {
                // 表情包内的表情：读取不到则移除
                if (AssetUtil.readAsset(context, item.packageName, "sticker", item.name) == null) {
                    iterator.remove();
                }
            } else if (item.type == 1) {
                // 本地文件表情：文件不存在则移除
                if (!new File(item.path).exists()) {
                    iterator.remove();
                }
            } else if (item.type == 0) {
                iterator.remove();
            }
        }
        // The list is saved even when nothing was removed, which also stores the names as split by
        // splitPackageNames.
        saveCustomStickers(context, stickers);
    }

    /**
     * 是否自动播放动图表情
     *
     * @param context context
     * @return true 自动播放
     */
    public static boolean isAutoPlayEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_AUTO_PLAY_ANIMATED_STICKER, true);
    }

    /**
     * 打开默认的隐私政策
     *
     * @param context context
     */
    public static void openPrivacyPolicy(Context context) {
        // When no app handles ACTION_VIEW for the URL, the ActivityNotFoundException is only
        // logged.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("http://www.sticker-vendor.example/xn/PrivacyPolicy.html"));
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("Util", e.getMessage());
        }
    }

    /**
     * 打开默认的使用条款
     *
     * @param context context
     */
    public static void openTermsOfUse(Context context) {
        // Same handling as openPrivacyPolicy, for the terms page.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("http://www.sticker-vendor.example/xn/terms_of_use.html"));
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("Util", e.getMessage());
        }
    }

    /**
     * 检测更新
     *
     * @param context context
     */
    public static void checkForUpdate(Context context) {
        // Worked case: installed code 10, remote code 12, nothing stored yet, so the default 10
        // gives 12 > 10; 12 is stored and the dialog shows. The next call finds 12 stored and
        // stays quiet until the remote config reports 13. Without remote info, newVersionCode
        // equals the installed code and nothing happens; any exception is printed and swallowed.
        SharedPreferences sharePreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            NewVersionInfo newVersionInfo = fetchRemoteVersionInfo();
            int currentAppVersionCode = getVersionCode(context, context.getPackageName());
            int newVersionCode = newVersionInfo != null ? newVersionInfo.getVersionCode() : currentAppVersionCode;
            // 当前版本不是最新版本
            if (newVersionCode > currentAppVersionCode) {
                // Defaults to the installed code, so the first check compares against the current
                // version.
                int prevAppVersionCode = sharePreferences.getInt("int_prev_app_version_code", currentAppVersionCode);
                // 每个版本仅弹出一次
                if (newVersionCode > prevAppVersionCode) {
                    // 设置显示升级对话框
                    sharePreferences.edit().putBoolean("is_show_update_dialog", true).apply();
                    // Stored before the dialog is built, so a failure inside showUpdateDialog
                    // still counts as shown for this version.
                    sharePreferences.edit().putInt("int_prev_app_version_code", newVersionCode).apply();
                    showUpdateDialog(context, newVersionInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示 what's new
    public static void showReleaseInfo(Context context) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS);
        // Runs only when VersionChecker asks for it; the flag is cleared after the dialog is
        // shown, and a failed package lookup leaves it set, so the next call tries again.
        if (VersionChecker.shouldShowWhatsNew(context)) {
            // Show the "What's New" dialog
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Util", e.getMessage());
            }

            if (info != null) {
                // Each release_info line is followed by a newline, the last one included.
                String[] rss = context.getResources().getStringArray(R.array.release_info);
                String versionDesc = "";
                for (String s : rss) {
                    versionDesc += s + "\n";
                }

                // Back and outside taps do not close this dialog, only the positive button does;
                // the title shows the installed versionName.
                new Builder(context)
                        .title(context.getString(R.string.update_version_summary_title, info.versionName))
                        .content(versionDesc)
                        .positiveColorRes(R.color.colorAccent)
                        .cancelable(false)
                        .positiveText(R.string.dialog_ok)
                        .callback(new ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build().show();

                VersionChecker.setShowWhatsNew(context, false);
            }
        }
    }

}
