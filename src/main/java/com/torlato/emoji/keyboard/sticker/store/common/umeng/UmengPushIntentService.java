/*
 * Turns Umeng push messages into system notifications. onMessage parses the intent's body JSON
 * into a UMessage and posts it to a Handler, which calls dispatchMessage; that chooses a handler
 * method by the msg_type extra. Each handler method checks its extras, builds the Intent to open
 * and calls showNotification. showNotification stores the text fields, creates notificationBuilder
 * and remoteViews, loads an optional picture, and then calls loadIconAndShow, which loads the icon
 * and posts the notification. The image callbacks read these shared fields at the time they run,
 * so they always see the values of the most recent message.
 */
package com.torlato.emoji.keyboard.sticker.store.common.umeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.g.a.c;
import com.bumptech.glide.g.b.g;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.sticker.store.MainActivity;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.AppUtil;
import com.torlato.emoji.keyboard.sticker.store.module.detail.UninstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.push.TipTypeResolver;
import com.torlato.emoji.keyboard.sticker.store.module.push.TipsActivity;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengMessageService {

    /**
     * Set by showNotification and read later in loadIconAndShow, possibly from inside an image
     * callback.
     */
    private String title;
    private String text;
    private String icon;
    private String ticker;
    private String bigText;

    /**
     * Replaced on each showNotification call; the callbacks change whichever builder is current
     * when they run.
     */
    private NotificationCompat.Builder notificationBuilder;
    private RemoteViews remoteViews;

    private MessageHandler handler = new MessageHandler(this);
    /**
     * Assigned in onMessage before the message is posted, so it is set by the time the handler
     * methods and the preference check use it.
     */
    private Context context;

    private static class MessageHandler extends Handler {
        private final WeakReference<UmengPushIntentService> serviceRef;

        public MessageHandler(UmengPushIntentService service) {
            this.serviceRef = new WeakReference<UmengPushIntentService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            UmengPushIntentService service = serviceRef.get();

            if (service != null) {
                if (msg.what == 0) {
                    UMessage remoteMessage = (UMessage) msg.obj;
                    service.dispatchMessage(remoteMessage);
                }
            }
        }
    }



    /**
     * Shows nothing unless title, text, ticker and icon are all non-empty. For example, a message
     * without notification_ticker produces no notification. postNotification is reached only when
     * the override below receives a non-null bitmap.
     */
    private void loadIconAndShow() {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)
                && !TextUtils.isEmpty(ticker) && !TextUtils.isEmpty(icon)) {
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(text);
            notificationBuilder.setTicker(ticker);
            Glide.with(getApplicationContext()).load(icon).j().a(new g<Bitmap>(128, 128) {

                @Override
                public void a(Bitmap resource,
                                      c<? super Bitmap> transition) {
                    if (resource != null) {
                        notificationBuilder.setLargeIcon(resource);
                        postNotification();
                    }

                }
            });
        }
    }

    private void dispatchMessage(UMessage remoteMessage) {
        // The comparison ignores case, so "Sticker" matches. A missing msg_type is null, matches
        // no branch and ends up in the log call.
        String msgType = remoteMessage.extra.get("msg_type");
        if ("tips".equalsIgnoreCase(msgType)) {
            handleTipMessage(remoteMessage);
        } else if ("sticker".equalsIgnoreCase(msgType)) {
            handleStickerMessage(remoteMessage);
        } else if ("home".equalsIgnoreCase(msgType)) {
            handleHomeMessage(remoteMessage);
        } else if ("rank".equalsIgnoreCase(msgType)) {
            handleRankMessage(remoteMessage);
        } else if ("new".equalsIgnoreCase(msgType)) {
            handleNewMessage(remoteMessage);
        } else if ("mine".equalsIgnoreCase(msgType)) {
            handleMineMessage(remoteMessage);
        } else {
            Log.e("xxxxx", "Unknown MSG TYPE");
        }
    }

    private void showNotification(UMessage remoteMessage, Intent toExecuteIntent, Class<?> activityClass,
                                  boolean autoCancel) {

        title = remoteMessage.extra.get("notification_title");
        text = remoteMessage.extra.get("notification_text");
        icon = remoteMessage.extra.get("notification_icon");
        ticker = remoteMessage.extra.get("notification_ticker");
        bigText = remoteMessage.extra.get("notification_bigtext");
        String picture = remoteMessage.extra.get("notification_picture");
        String bigPicture = remoteMessage.extra.get("notification_big_picture");


        String forceReceive = remoteMessage.extra.get("forcetoreceive");

        // Any non-empty value other than "false" in any case, such as "true" or "1", skips the
        // preference check. A missing or empty value, or "FALSE", falls through to the
        // pref_enable_push_notification setting, which defaults to true; when it is false, nothing
        // is shown.
        if (!Boolean.FALSE.toString().equalsIgnoreCase(forceReceive) &&
                !TextUtils.isEmpty(forceReceive)) {
            //不考虑用户是否开启了notification开关，直接显示
        } else {
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_enable_push_notification", true)){
                return;
            }
        }

        // The whole raw message goes along as the "body" extra, so the opened activity can read
        // any field.
        toExecuteIntent.putExtra("body", remoteMessage.getRaw().toString());
        toExecuteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // addParentStack puts the parent activities declared for activityClass beneath the intent,
        // so back navigation leads to them. With request code 0 and FLAG_UPDATE_CURRENT, a
        // matching earlier PendingIntent is kept but takes this intent's extras.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(activityClass);
        stackBuilder.addNextIntent(toExecuteIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        notificationBuilder = new NotificationCompat.Builder(this);

        remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_custom_view);

        notificationBuilder.setColor(Color.WHITE).setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher);

        // Auto-cancel dismisses the notification on tap; otherwise it is ongoing and cannot be
        // swiped away.
        if (autoCancel) {
            notificationBuilder.setAutoCancel(true).setOngoing(false);
        } else {
            notificationBuilder.setOngoing(true);
        }

        // picture takes precedence over bigPicture, and only one is used. Each callback calls
        // loadIconAndShow, on a failed load too, so the image is optional.
        if (!TextUtils.isEmpty(picture)) {
            Glide.with(getApplicationContext()).load(picture).j().a(new g<Bitmap>(128, 128) {

                @Override
                public void a(Bitmap resource,
                                      c<? super Bitmap> transition) {
                    if (resource != null) {
                        remoteViews.setImageViewBitmap(R.id.notification_custom_image, resource);
                        notificationBuilder.setContent(remoteViews);
                    }
                    loadIconAndShow();
                }

                @Override
                public void a(Exception e, Drawable errorDrawable) {
                    loadIconAndShow();
                }
            });
        } else if (!TextUtils.isEmpty(bigPicture)) {
            Glide.with(getApplicationContext()).load(bigPicture).j().a(new g<Bitmap>(128, 128) {

                @Override
                public void a(Bitmap resource,
                                      c<? super Bitmap> transition) {
                    if (resource != null) {
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(resource);
                        style.setSummaryText(text);

                        notificationBuilder.setStyle(style);
                    }
                    loadIconAndShow();
                }

                @Override
                public void a(Exception e, Drawable errorDrawable) {
                    loadIconAndShow();
                }
            });

        } else {
            loadIconAndShow();
        }
    }

    private void postNotification() {
        Notification notification = notificationBuilder.build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            // Because the id is always 0, each new notification from this service replaces the one
            // shown before.
            manager.notify(0, notification);
        }
    }

    private void handleTipMessage(UMessage remoteMessage) {
        String subTip = remoteMessage.extra.get("sub_tip");
        String tipImg = remoteMessage.extra.get("tip_img");
        String tipTitle = remoteMessage.extra.get("tip_title");
        String tipDesc = remoteMessage.extra.get("tip_desc");

        // -1 means the sub_tip value could not be resolved, and the message is dropped.
        int tipType = TipTypeResolver.getInstance().getTipType(subTip);

        if (tipType == -1) {
            return;
        }

        boolean autoCancel = false;

        Intent toExecuteIntent = new Intent(this, TipsActivity.class);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.SUB_TIP", tipType);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_IMG", tipImg);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_TITLE", tipTitle);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_DESC", tipDesc);
        // Type 1 needs a non-empty package_name for an installed package whose version code is
        // lower than version_code. For example, installed 12 and pushed "15" shows the tip, while
        // pushed "12" drops it. If version_code is missing or not a number, it stays -1, so the
        // tip shows only if getVersionCode returns less than -1.
        if (tipType == 1) {
            // only for an installed package older than the pushed version code
            String packageName = remoteMessage.extra.get("package_name");

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            if (!AppUtil.isPackageInstalled(context, packageName)) {
                return;
            }

            int versionCode = -1;

            try {
                versionCode = Integer.parseInt(remoteMessage.extra.get("version_code"));
            } catch (NumberFormatException e) {}

            if (AppUtil.getVersionCode(context, packageName) >= versionCode) {
                return;
            }

            toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME", packageName);

            // Auto-cancel is used only when the target package is this app itself, compared
            // without regard to case.
            if (context.getPackageName().equalsIgnoreCase(packageName)) {
                autoCancel = true;
            }

        } else if (tipType == 2) {
            // only for a package that is not installed
            String packageName = remoteMessage.extra.get("package_name");

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            if (AppUtil.isPackageInstalled(context, packageName)) {
                return;
            }

            toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME", packageName);
        }

        showNotification(remoteMessage, toExecuteIntent, TipsActivity.class, autoCancel);
    }

    private void handleStickerMessage(UMessage remoteMessage) {
        String stickerName = remoteMessage.extra.get("sticker_name");
        String packageName = remoteMessage.extra.get("package_name");

        // A sticker push needs both a name and a package, and is shown only when that package is
        // not installed.
        if (TextUtils.isEmpty(stickerName)) {
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (AppUtil.isPackageInstalled(context, packageName)) {
            return;
        }

        Intent toExecuteIntent = new Intent(this, UninstalledStickerDetailActivity.class);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.TITLE", stickerName);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME", packageName);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_STICKER_PUSH", true);

        showNotification(remoteMessage, toExecuteIntent, UninstalledStickerDetailActivity.class, false);

    }

    private void handleHomeMessage(UMessage remoteMessage) {
        // The home, rank, new and mine handlers all open MainActivity; each sets only its own
        // boolean extra to mark where the push came from.
        Intent toExecuteIntent = new Intent(context, MainActivity.class);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_HOME_PUSH", true);

        showNotification(remoteMessage, toExecuteIntent, MainActivity.class, false);
    }

    private void handleRankMessage(UMessage remoteMessage) {
        Intent toExecuteIntent = new Intent(context, MainActivity.class);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_RANK_PUSH", true);

        showNotification(remoteMessage, toExecuteIntent, MainActivity.class, false);
    }

    private void handleNewMessage(UMessage remoteMessage) {
        Intent toExecuteIntent = new Intent(context, MainActivity.class);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_NEW_PUSH", true);

        showNotification(remoteMessage, toExecuteIntent, MainActivity.class, false);
    }

    private void handleMineMessage(UMessage remoteMessage) {
        Intent toExecuteIntent = new Intent(context, MainActivity.class);
        toExecuteIntent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_MINE_PUSH", true);

        showNotification(remoteMessage, toExecuteIntent, MainActivity.class, false);
    }

    @Override
    public void onDestroy() {
        // Drops messages still queued, so no notification is built after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        Log.d("xxxxx", "onMessage");
        this.context = context;
        try {
            String body = intent.getStringExtra("body");
            // A missing or malformed body throws inside the try and is only printed, so nothing is
            // dispatched.
            UMessage msg = new UMessage(new JSONObject(body));
            // Dispatch happens later on the handler's thread, not inside this call.
            handler.sendMessage(handler.obtainMessage(0, msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
