/*
 * Turns incoming Firebase data messages into system notifications. handleMessage picks a handler
 * by the msg_type value. Each handler builds an Intent for the screen a tap should open and, if
 * the message passes that handler's checks, passes it to showPushNotification. That method checks
 * whether pushes are allowed, builds the notification builder and may first load a picture with
 * Glide. Every path then reaches loadIconAndShow, which needs title, text, ticker and icon, loads
 * the icon and posts the notification. The builder, custom view and text fields live on the single
 * instance, and the Glide callbacks read them when they run.
 */
package com.torlato.emoji.keyboard.sticker.store.module.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class PushMessageHandler {

  /**
   * Keys that isKnownKey accepts, filled once by the static block; they match the data fields read
   * in the handlers below. Being a list, lookup is a linear scan.
   */
  private static final List<String> pushKeys = new ArrayList<>();

  static {
    // extras
    pushKeys.add("msg_type");

    // tips
    pushKeys.add("sub_tip");
    pushKeys.add("tip_img");
    pushKeys.add("tip_title");
    pushKeys.add("tip_desc");

    // sticker
    pushKeys.add("sticker_name");
    pushKeys.add("package_name");

    // version upgrade
    pushKeys.add("sticker_name");
    pushKeys.add("version_code");

    // notification
    pushKeys.add("notification_title");
    pushKeys.add("notification_text");
    pushKeys.add("notification_icon");
    pushKeys.add("notification_ticker");
    pushKeys.add("notification_bigtext");
    pushKeys.add("notification_picture");
    pushKeys.add("forcetoreceive");
    pushKeys.add("notification_big_picture");
  }

  /**
   * Created lazily by getInstance, so one handler serves every message in the process and all of
   * them share the fields below.
   */
  private static PushMessageHandler instance = null;

  private RemoteViews remoteViews;
  /**
   * Replaced for each allowed message in showPushNotification before any Glide load starts, so the
   * callbacks add to the builder of that message.
   */
  private NotificationCompat.Builder notificationBuilder;

  /**
   * Copied from the message data in showPushNotification; each is null when its key is absent.
   */
  private String notificationTitle;
  private String notificationText;
  private String notificationTicker;
  private String notificationBigText;
  private String notificationIcon;

  private PushMessageHandler() {
  }

  /**
   * The outer check skips the lock once the instance exists. The inner check stops two threads
   * that both saw null from each creating one.
   */
  public static PushMessageHandler getInstance() {
    if (null == instance) {
      synchronized (PushMessageHandler.class) {
        if (null == instance) {
          instance = new PushMessageHandler();
        }
      }
    }

    return instance;
  }

  /**
   * Posts with the fixed id 0, so each new push replaces any notification still shown from an
   * earlier one; TipsActivity cancels the same id. If getSystemService gives null, nothing is
   * posted.
   */
  private void showNotification(Context context) {
    Notification notification = notificationBuilder.build();

    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager != null) {
      manager.notify(0, notification);
    }
  }

  /**
   * Does nothing unless title, text, ticker and icon URL are all non-empty, so a message lacking
   * any of them never shows. The notification is posted only from the Glide callback and only when
   * a bitmap arrives. By then the picture step may already have set a custom view or a big picture
   * style.
   */
  private void loadIconAndShow(final Context context) {
    if (!TextUtils.isEmpty(notificationTitle) && !TextUtils.isEmpty(notificationText) && !TextUtils.isEmpty(notificationTicker) && !TextUtils.isEmpty(notificationIcon)) {
      notificationBuilder.setContentTitle(notificationTitle);
      notificationBuilder.setContentText(notificationText);
      notificationBuilder.setTicker(notificationTicker);

      Glide.with(context.getApplicationContext()).load(notificationIcon).j().a(new g<Bitmap>(128, 128) {
        @Override public void a(Bitmap resource, c<? super Bitmap> glideAnimation) {
          if (null != resource) {
            notificationBuilder.setLargeIcon(resource);

            showNotification(context);
          }
        }
      });
    }
  }

  /**
   * intent is what a tap opens, and activityClass supplies the parent chain for back navigation.
   * autoCancel chooses between a notification dismissed on tap and an ongoing one that stays until
   * cancelled.
   */
  private void showPushNotification(final Context context, RemoteMessage remoteMessage, Intent intent, Class<?> activityClass, boolean autoCancel) {
    notificationTitle = remoteMessage.getData().get("notification_title");
    notificationText = remoteMessage.getData().get("notification_text");
    notificationIcon = remoteMessage.getData().get("notification_icon");
    notificationTicker = remoteMessage.getData().get("notification_ticker");
    notificationBigText = remoteMessage.getData().get("notification_bigtext");
    String notificationPicture = remoteMessage.getData().get("notification_picture");
    String notificationBigPicture = remoteMessage.getData().get("notification_big_picture");

    String forceReceive = remoteMessage.getData().get("forcetoreceive");

    // A forcetoreceive value that is present and not "false" in any case shows the push even when
    // the user turned pushes off; otherwise the preference decides, and it counts as on when never
    // set. For example "yes" forces the push, while "False" or a missing key leaves it to the
    // preference.
    if ((!"false".equalsIgnoreCase(forceReceive) && !TextUtils.isEmpty(forceReceive)) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_enable_push_notification", true)) {
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
      // Adds the parent activities declared for activityClass in the manifest, so back from the
      // opened screen goes to its parent.
      stackBuilder.addParentStack(activityClass);
      stackBuilder.addNextIntent(intent);
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras,
      // so a tap opens the intent of the latest push.
      PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

      notificationBuilder = new NotificationCompat.Builder(context);
      // The custom view is attached only if the notification_picture load below returns a bitmap.
      remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_custom_view);
      notificationBuilder.setColor(Color.WHITE).setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher);

      // Only a tip about upgrading this app itself passes true; every other caller gets an ongoing
      // notification.
      if (autoCancel) {
        notificationBuilder.setAutoCancel(true).setOngoing(false);
      } else {
        notificationBuilder.setOngoing(true);
      }

      // notification_picture takes precedence, and notification_big_picture is used only when it
      // is empty. Each callback goes on to loadIconAndShow, on a failed load too.
      if (!TextUtils.isEmpty(notificationPicture)) {
        Glide.with(context.getApplicationContext()).load(notificationPicture).j().a(new g<Bitmap>(128, 128) {
          @Override public void a(Bitmap resource, c<? super Bitmap> glideAnimation) {
            if (null != resource) {
              // The image goes into the custom layout, which replaces the standard notification
              // content.
              remoteViews.setImageViewBitmap(R.id.notification_custom_image, resource);
              notificationBuilder.setContent(remoteViews);
            }
            loadIconAndShow(context);
          }

          @Override public void a(Exception e, Drawable errorDrawable) {
            loadIconAndShow(context);
          }
        });
      } else if (!TextUtils.isEmpty(notificationBigPicture)) {
        Glide.with(context.getApplicationContext()).load(notificationBigPicture).j().a(new g<Bitmap>(128, 128) {
          @Override public void a(Bitmap resource, c<? super Bitmap> glideAnimation) {
            if (null != resource) {
              // The expanded notification shows the image, with the message text as its summary
              // line.
              NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle().bigPicture(resource);
              bigPicture.setSummaryText(notificationText);
              notificationBuilder.setStyle(bigPicture);
            }
            loadIconAndShow(context);
          }

          @Override public void a(Exception e, Drawable errorDrawable) {
            loadIconAndShow(context);
          }
        });
      } else {
        // With no picture key the standard layout is used and the icon load starts at once.
        loadIconAndShow(context);
      }
    }
  }

  /**
   * sub_tip must resolve to type 1 (upgrade) or 2 (download); for -1 nothing happens. The intent
   * carries the type and the tip's image, title and description for TipsActivity.
   */
  private void handleTipsMessage(Context context, RemoteMessage remoteMessage) {
    String subTip = remoteMessage.getData().get("sub_tip");
    String tipImg = remoteMessage.getData().get("tip_img");
    String tipTitle = remoteMessage.getData().get("tip_title");
    String tipDesc = remoteMessage.getData().get("tip_desc");

    int tipType = TipTypeResolver.getInstance().getTipType(subTip);

    if (tipType != -1) {
      Intent intent = new Intent(context, TipsActivity.class);
      intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.SUB_TIP", tipType);
      intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_IMG", tipImg);
      intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_TITLE", tipTitle);
      intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_DESC", tipDesc);

      // True only for an upgrade tip about this app itself; it is passed on as autoCancel.
      boolean isSamePackage = false;
      if (tipType == 1) {
        String packageName = remoteMessage.getData().get("package_name");

        // An upgrade tip needs the named package installed and older than version_code. A missing
        // or non-numeric version_code leaves -1, since parseInt throws NumberFormatException for
        // null too. The check then passes only if getVersionCode returns below -1.
        if (!TextUtils.isEmpty(packageName) && AppUtil.isPackageInstalled(context, packageName)) {
          int versionCode = -1;
          try {
            versionCode = Integer.parseInt(remoteMessage.getData().get("version_code"));
          } catch (NumberFormatException ignore) { }

          // With version 5 installed, version_code "7" lets the tip go on, while "5" or "4" drops
          // it.
          if (AppUtil.getVersionCode(context, packageName) < versionCode) {
            intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME", packageName);

            isSamePackage = context.getPackageName().equalsIgnoreCase(packageName);
          } else {
            return;
          }
        } else {
          return;
        }
      } else if (tipType == 2) {
        String packageName = remoteMessage.getData().get("package_name");
        // A download tip is shown only while the named package is not installed.
        if (!TextUtils.isEmpty(packageName) && !AppUtil.isPackageInstalled(context, packageName)) {
          intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME", packageName);
        } else {
          return;
        }
      }

      showPushNotification(context, remoteMessage, intent, TipsActivity.class, isSamePackage);
    }

  }

  /**
   * Offers a sticker pack only when name and package are both given and the package is not
   * installed yet. The detail screen gets the name as its title and a flag marking it as opened
   * from a push.
   */
  private void handleStickerMessage(Context context, RemoteMessage remoteMessage) {
    String stickerName = remoteMessage.getData().get("sticker_name");
    String packageName = remoteMessage.getData().get("package_name");

    if (!TextUtils.isEmpty(stickerName) && !TextUtils.isEmpty(packageName) && !AppUtil.isPackageInstalled(context, packageName)) {
      Intent intent = new Intent(context, UninstalledStickerDetailActivity.class);
      intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.TITLE", stickerName);
      intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME", packageName);
      intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_STICKER_PUSH", true);
      showPushNotification(context, remoteMessage, intent, UninstalledStickerDetailActivity.class, false);
    }
  }

  /**
   * home, rank, new and mine all open MainActivity and differ only in the boolean extra they set.
   * They apply no filter of their own, so only the check in showPushNotification and the text
   * check in loadIconAndShow can stop them.
   */
  private void handleHomeMessage(Context context, RemoteMessage remoteMessage) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_HOME_PUSH", true);
    showPushNotification(context, remoteMessage, intent, MainActivity.class, false);
  }

  private void handleRankMessage(Context context, RemoteMessage remoteMessage) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_RANK_PUSH", true);
    showPushNotification(context, remoteMessage, intent, MainActivity.class, false);
  }

  private void handleNewMessage(Context context, RemoteMessage remoteMessage) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_NEW_PUSH", true);
    showPushNotification(context, remoteMessage, intent, MainActivity.class, false);
  }

  private void handleMineMessage(Context context, RemoteMessage remoteMessage) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_MINE_PUSH", true);
    showPushNotification(context, remoteMessage, intent, MainActivity.class, false);
  }

  /**
   * Called for each received data message. msg_type is matched ignoring case; a missing or unknown
   * value is only logged.
   */
  public void handleMessage(Context context, RemoteMessage remoteMessage, boolean appRunningInForeground) {
    String msgType = remoteMessage.getData().get("msg_type");

    if ("tips".equalsIgnoreCase(msgType)) {
      handleTipsMessage(context, remoteMessage);
    } else if ("sticker".equalsIgnoreCase(msgType)) {
      handleStickerMessage(context, remoteMessage);
    } else if ("home".equalsIgnoreCase(msgType)) {
      handleHomeMessage(context, remoteMessage);
    } else if ("rank".equalsIgnoreCase(msgType)) {
      handleRankMessage(context, remoteMessage);
    } else if ("new".equalsIgnoreCase(msgType)) {
      handleNewMessage(context, remoteMessage);
    } else if ("mine".equalsIgnoreCase(msgType)) {
      handleMineMessage(context, remoteMessage);
    } else {
      Log.e("xxxxx", "Unknown MSG TYPE");
    }
  }

  /**
   * Exact, case-sensitive match against pushKeys; null gives false.
   */
  public static boolean isKnownKey(String key) {
    return pushKeys.contains(key);
  }

  /**
   * These two stop and start delivery of messages sent to the normal_topic topic.
   */
  public static void unsubscribeNormalTopic() {
    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic("normal_topic");
  }

  public static void subscribeNormalTopic() {
    com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("normal_topic");
  }
}
