/*
 * Shows a tip opened from a push notification, taking its title, description and optional image
 * from the intent extras. For an upgrade or download tip, the button opens the market page of the
 * target package. processIntent writes into the views, so onCreate inflates and binds them first.
 * onNewIntent runs processIntent again when a tip reaches an existing instance. For an upgrade of
 * this app itself, it also cancels the ongoing notification with id 0.
 */
package com.torlato.emoji.keyboard.sticker.store.module.push;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.MarketUtil;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

public class TipsActivity extends AppCompatActivity implements View.OnClickListener {

  private TextView titleView;
  private ImageView imageView;
  private TextView contentView;
  private TextView tryItView;

  /**
   * Tip type from the SUB_TIP extra: 1 for upgrade, 2 for download, -1 when absent.
   */
  private int subTip;
  /**
   * Package the button opens in the market; read from the intent only for types 1 and 2.
   */
  private String targetPackage;
  private boolean destroyed;

  private void processIntent() {
    Intent intent = getIntent();

    StickerUtils.trackNotificationClick(this, intent);

    if (intent != null) {
      subTip = intent.getIntExtra("com.torlato.emoji.keyboard.sticker.store.extra.SUB_TIP", -1);
      if (1 == subTip || 2 == subTip) {
        targetPackage = intent.getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME");

        // The notification for an upgrade of this app is ongoing, so it is removed here by its
        // fixed id 0 once the tip is opened.
        if (getPackageName().equalsIgnoreCase(targetPackage)) {
          if (1 == subTip) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
              manager.cancel(0);
            }
          }
        }
      }

      // Any other type leaves the button text from the layout.
      if (1 == subTip) {
        tryItView.setText(R.string.btn_upgrade);
      } else if (2 == subTip) {
        tryItView.setText(R.string.btn_download);
      }

      titleView.setText(intent.getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_TITLE"));
      contentView.setText(intent.getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_DESC"));

      // destroyed is set in onDestroy, and no image load is started after that, nor for a tip
      // without an image.
      if (!destroyed && !TextUtils.isEmpty(intent.getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_IMG"))) {
        Glide.with(this).load(Uri.parse(intent.getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.TIP_IMG"))).a(R.drawable.image_loaded_by_default).b(R.drawable.image_loaded_by_default).a(imageView);
      }
    }
  }

  private void initViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_back_black);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    titleView = (TextView) findViewById(R.id.tips_title);
    imageView = (ImageView) findViewById(R.id.tips_img);
    contentView = (TextView) findViewById(R.id.tips_content);
    findViewById(R.id.ll_try_it).setOnClickListener(this);
    tryItView = (TextView) findViewById(R.id.tv_try_it);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent return the new intent, which processIntent reads.
    setIntent(intent);
    processIntent();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_try_it:
        // Does nothing without a target package or for a type other than 1 or 2. The second
        // argument to buildMarketUrl differs by type.
        if (!TextUtils.isEmpty(targetPackage)) {
          if (1 == subTip) {
            MarketUtil.openMarket(this, MarketUtil.buildMarketUrl(targetPackage, "SuperbEmoji_tips_upgrade"));

          } else if (2 == subTip) {
            MarketUtil.openMarket(this, MarketUtil.buildMarketUrl(targetPackage, "SuperbEmoji_tips_download"));
          }
        }
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_tips);

    // The views must be bound before processIntent writes into them.
    initViews();

    processIntent();
  }

  @Override protected void onDestroy() {
    destroyed = true;
    super.onDestroy();
  }
}
