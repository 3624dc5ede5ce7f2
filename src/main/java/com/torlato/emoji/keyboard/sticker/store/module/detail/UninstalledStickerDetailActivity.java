/*
 * Shows the store page for a sticker pack that is not installed yet, with its title, download
 * count, two promo images and a download button that opens the market listing. The data comes from
 * one of two places. For an in-app launch, it comes from the launching intent's extras. When the
 * intent is flagged as a sticker push, a catalog load through DetailPresenterImpl calls back
 * showStickers, and the entry whose package name matches is bound to the views. Every onResume
 * checks whether the pack has been installed in the meantime and, if so, replaces this screen with
 * InstalledStickerDetailActivity.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.AppUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.MarketUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.NetworkUtils;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.module.fragment.BaseActivity;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

import java.util.ArrayList;
import java.util.List;

public class UninstalledStickerDetailActivity extends BaseActivity implements View.OnClickListener, DetailView {

    /**
     * Set in onDestroy so that bindSticker ignores a catalog result that arrives after teardown.
     */
    private boolean destroyed;
    private boolean fromPush;
    /**
     * Picks the analytics event logged on download: 0, 1, or any other value. It defaults to 0
     * when the extra is missing.
     */
    private int fromSource;
    private String title;
    private String downloads;
    private String url;
    private String packageName;
    private String topImageUrl;
    private String bottomImageUrl;
    private TextView titleView;
    private TextView downloadsView;
    private ImageView topImageView;
    private ImageView bottomImageView;
    private List<StickerInfo> stickerInfos = new ArrayList<>();
    private DetailPresenter presenter;

    /**
     * An empty package name shows the same network-unavailable toast, because there is no listing
     * to open.
     */
    private void download(String packageName) {
        if (!NetworkUtils.isNetworkAvailable(this) || TextUtils.isEmpty(packageName)) {
            Toast.makeText(this, R.string.msg_net_unavailable, Toast.LENGTH_SHORT).show();
        } else {
            MarketUtil.openMarket(this,
                    MarketUtil.buildMarketUrl(packageName, "SuperbEmoji_StickerStore"));
            if (fromSource == 0) {
                Analytics.logEvent(this, "Home_Bottom_Icon_Download");
            } else if (fromSource == 1) {
                Analytics.logEvent(this, "Rank_List_Icon_Download");
            } else {
                Analytics.logEvent(this, "New_Icon_Download");
            }
        }
    }

    /**
     * Fills the views from whatever readIntent set. On the push path only the title is known here,
     * so downloads stays null and the images wait for bindSticker.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        downloadsView = (TextView) findViewById(R.id.downloads);
        downloadsView.setText(downloads);


        topImageView = (ImageView) findViewById(R.id.top_img);
        // Images load only when a URL was given, which skips them on the push path.
        if (!TextUtils.isEmpty(topImageUrl)) {
            Glide.with(this)
                    .load(Uri.parse(topImageUrl))
                    .a(R.drawable.image_loaded_by_default)
                    .b(R.drawable.image_loaded_by_default)
                    .d()
                    .a(topImageView);
        }

        bottomImageView = (ImageView) findViewById(R.id.bottom_img);
        if (!TextUtils.isEmpty(bottomImageUrl)) {
            Glide.with(this)
                    .load(Uri.parse(bottomImageUrl))
                    .d()
                    .a(bottomImageView);
        }

        findViewById(R.id.download).setOnClickListener(this);
    }

    /**
     * The two launch sources use different extra keys: plain keys for in-app launches and fully
     * qualified keys for pushes. A push also starts the catalog load.
     */
    private void readIntent() {
        Intent in = getIntent();
        if (in != null) {
            fromPush = in.getBooleanExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_STICKER_PUSH", false);
            if (!fromPush) {
                title = in.getStringExtra("title");
                packageName = in.getStringExtra("package_name");
                downloads = in.getStringExtra("downloads");
                url = in.getStringExtra("url");
                topImageUrl = in.getStringExtra("top_img_url");
                bottomImageUrl = in.getStringExtra("bottom_img_url");
                fromSource = in.getIntExtra("from", 0);
            } else {
                title = in.getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.TITLE");
                packageName = in.getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME");
                loadStickers();
            }
        }
    }

    private void openInstalledDetail() {
        Intent intent = new Intent(this, InstalledStickerDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("package_name", packageName);
        startActivity(intent);
    }

    /**
     * Records the notification click from the current intent, then asks a new DetailPresenterImpl
     * for data. A presenter exists only on this path, which is why onDestroy checks it for null.
     */
    private void loadStickers() {
        StickerUtils.trackNotificationClick(this, getIntent());

        presenter = new DetailPresenterImpl(this);
        presenter.onRefresh();
    }

    /**
     * Searches the top entries and then the normal entries for the first one whose package name
     * equals packageName; if a pack appears in both lists, its top entry wins. It returns before
     * touching any view or starting a Glide load once the activity is finishing or destroyed.
     */
    private void bindSticker() {
        if (!stickerInfos.isEmpty()) {
            for (StickerInfo info : stickerInfos) {
                if (!TextUtils.isEmpty(packageName) && packageName.equals(info.getPackage_name())) {
                    if (isFinishing() || destroyed) {
                        return;
                    }
                    titleView.setText(info.getTitle());
                    downloadsView.setText(info.getDownloads());

                    Glide.with(this)
                            .load(Uri.parse(info.getTop_img_url()))
                            .a(R.drawable.image_loaded_by_default)
                            .b(R.drawable.image_loaded_by_default)
                            .a(topImageView);

                    Glide.with(this)
                            .load(Uri.parse(info.getBottom_img_url()))
                            .a(bottomImageView);

                    this.url = info.getPlay_url();

                    break;
                }
            }
        }
    }

    @Override
    public void showStickers(Stickers stickers) {
        if (stickers != null) {
            List<StickerInfo> top = stickers.getTop_sticker_list();
            List<StickerInfo> normal = stickers.getSticker_list();

            stickerInfos.clear();

            if (top != null && !top.isEmpty()) {
                stickerInfos.addAll(top);
            }
            if (normal != null && !normal.isEmpty()) {
                stickerInfos.addAll(normal);
            }

            bindSticker();
        }
    }

    /**
     * The loading and error callbacks from DetailView do nothing on this screen.
     */
    @Override
    public void hideLoading() {
    }

    @Override
    public void showError() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download:
                download(packageName);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstalled_sticker_detail);

        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Set before anything else, so bindSticker stops once teardown has begun.
        destroyed = true;
        if (stickerInfos != null && !stickerInfos.isEmpty()) {
            stickerInfos.clear();
        }

        if (presenter != null) {
            presenter.detachView();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        fromPush = getIntent().getBooleanExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_STICKER_PUSH", false);

        if (fromPush) {
            // A push for another pack replaces the one shown: readIntent reads its title and
            // package and loads the stickers.
            readIntent();
            ((Toolbar) findViewById(R.id.toolbar)).setTitle(title);
            titleView.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first display and on every return, for example after installing the pack from
        // the market. An installed pack then opens its installed detail screen, and finish removes
        // this page from the back stack.
        if (!TextUtils.isEmpty(packageName) && AppUtil.isPackageInstalled(this, packageName)) {
            openInstalledDetail();
            finish();
        }
    }
}
