/*
 * Shows the ranked sticker list with an optional auto-scrolling banner of top stickers, and keeps
 * each row's install state current. The lifecycle fixes the order: onCreate registers for EventBus
 * messages, onViewCreated builds the views, and onActivityCreated creates the presenter and starts
 * a load whose result arrives in showStickers. showStickers builds a fresh RankAdapter and, when
 * asked, the banner header; StringHolder events carrying a package name then refresh matching
 * rows. onDestroy releases the lists, detaches the presenter and unregisters.
 */
package com.torlato.emoji.keyboard.sticker.store.module.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.AppUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.MarketUtil;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.common.view.autoscrollviewpager.AutoScrollViewPager;
import com.torlato.emoji.keyboard.sticker.store.common.view.pageindicator.LinePageIndicator;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.model.StringHolder;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListListener;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerPagerAdapter;
import com.torlato.emoji.keyboard.sticker.store.module.detail.InstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.detail.UninstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.fragment.AnalyticsFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class RankFragment extends AnalyticsFragment implements ViewPager.OnPageChangeListener, HeaderAdapter.OnItemClickListener<StickerInfo>, RankView {

    private RecyclerView recyclerView;

    private AutoScrollViewPager bannerPager;
    private LinePageIndicator bannerIndicator;
    /**
     * One view per top sticker, in order; these are the pages that carry click listeners.
     */
    private List<ImageView> bannerViews = new ArrayList<>();
    /**
     * The pages the banner pager actually shows: the real pages with a copy of the last in front
     * and a copy of the first behind, so swiping can wrap around.
     */
    private List<ImageView> bannerLoopViews = new ArrayList<>();
    private StickerPagerAdapter bannerAdapter;

    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Backs the row list and holds the install flags that updateInstallState rewrites; onDestroy
     * may set it to null.
     */
    private List<StickerInfo> stickers = new ArrayList<>();

    private RankAdapter adapter;

    private StickerListListener presenter;

    public static RankFragment newInstance() {
        return new RankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new RankPresenterImpl(this);
        // showLoading uses loadingIndicator without a null check, so initViews must have run
        // before this.
        presenter.onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before any list is
        // loaded; updateInstallState skips those because stickers is empty.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    private void initViews(View view) {
        //init recycler view
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        //init loading view
        ((ViewStub) view.findViewById(R.id.viewstub_loading)).inflate();
        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.loading);
    }

    @Override
    public void showStickers(Stickers stickers) {
        // A null result leaves the screen unchanged, and the presenter has already hidden the
        // loading indicator.
        if (stickers != null) {
            // The list is cleared even when the new result has no stickers, so an empty result
            // shows an empty list.
            this.stickers.clear();
            List<StickerInfo> stickerList = stickers.getSticker_list();
            if (stickerList != null && !stickerList.isEmpty()) {
                for (StickerInfo info : stickerList) {
                    info.isInstalled = AppUtil.isPackageInstalled(activity, info.getPackage_name());
                }
                this.stickers.addAll(stickerList);
            }

            // A new adapter replaces any earlier one on every result, so the header is rebuilt
            // from scratch rather than added twice.
            adapter = new RankAdapter(activity);
            recyclerView.setAdapter(adapter);

            boolean showHeader = stickers.isShow_header();
            List<StickerInfo> topStickers = stickers.getTop_sticker_list();
            // The banner appears only when the data asks for it and has at least one top sticker.
            if (showHeader && topStickers != null && !topStickers.isEmpty()) {
                View headerView = LayoutInflater.from(activity).inflate(R.layout.sticker_gallery_head, null);
                //header
                bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.viewpager);
                bannerIndicator = (LinePageIndicator) headerView.findViewById(R.id.indicator_scroll);
                // bannerLoopViews is still empty here; setupBanner fills it and then calls
                // notifyDataSetChanged on this adapter.
                bannerAdapter = new StickerPagerAdapter(bannerLoopViews);
                bannerPager.setAdapter(bannerAdapter);

                bannerIndicator.setRemoveFirstAndLast(true);
                bannerIndicator.setViewPager(bannerPager);
                bannerIndicator.setOnPageChangeListener(this);

                bannerPager.setInterval(5000L);
                bannerPager.startAutoScroll();
                bannerPager.setBorderAnimation(false);
                adapter.setHeaderView(headerView);
                setupBanner(topStickers);
            }

            adapter.setItems(this.stickers);
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void showLoading() {
        loadingIndicator.smoothToShow();
    }

    @Override
    public void hideLoading() {
        loadingIndicator.smoothToHide();
    }

    @Override
    public void showError() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // wrap around between the duplicated first and last banner pages
        if (position < 1) {
            int lastIndex = bannerViews.size();
            bannerPager.setCurrentItem(lastIndex, false);
        } else if (position > bannerViews.size()) {
            bannerPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(int position, StickerInfo info) {
        // Uninstalled stickers open the store-style detail screen with images, download count and
        // play URL, and from is set to 1.
        if (!info.isInstalled) {
            Intent intent = new Intent(activity, UninstalledStickerDetailActivity.class);
            intent.putExtra("title", info.getTitle());
            intent.putExtra("downloads", info.getDownloads());
            intent.putExtra("top_img_url", info.getTop_img_url());
            intent.putExtra("bottom_img_url", info.getBottom_img_url());
            intent.putExtra("url", info.getPlay_url());
            intent.putExtra("package_name", info.getPackage_name());
            intent.putExtra("from", 1);
            startActivity(intent);
            Analytics.logEvent(activity, "Rank_List_Icon_Click");
        } else {
            Intent intent = new Intent(activity, InstalledStickerDetailActivity.class);
            intent.putExtra("title", info.getTitle());
            intent.putExtra("package_name", info.getPackage_name());
            startActivity(intent);
            Analytics.logEvent(activity, "Installed_Send_sticker");
        }
    }

    /**
     * With 3 stickers A, B, C: bannerViews = [A, B, C] and bannerLoopViews = [C, A, B, C, A]. With
     * one sticker the loop list holds its real page and no end copies.
     */
    private void setupBanner(final List<StickerInfo> topStickers) {
        // Both lists are cleared first, so a repeated call does not append a second set of pages.
        bannerViews.clear();
        bannerLoopViews.clear();
        if (topStickers != null && !topStickers.isEmpty()) {
            for (int i = 0; i < topStickers.size(); i++) {
                ImageView imageView = createBannerImage(topStickers.get(i).getIcon_url());
                bannerViews.add(imageView);
            }
            // The front copy is a separate ImageView because one view cannot be the page at two
            // pager positions.
            ImageView lastImageView = createBannerImage(topStickers.get(topStickers.size() - 1).getIcon_url());
            bannerLoopViews.add(lastImageView);
            if (bannerViews.size() > 1) {
                bannerLoopViews.addAll(bannerViews);
                ImageView firstImageView = createBannerImage(topStickers.get(0).getIcon_url());
                bannerLoopViews.add(firstImageView);
            } else {
                // With a single sticker the copy just created is discarded, and the real page,
                // which gets the click listener, is used instead.
                bannerLoopViews.set(0, bannerViews.get(0));
            }
            bannerAdapter.notifyDataSetChanged();
            // Index 1 is the first real page, since index 0 holds the copy of the last one.
            bannerIndicator.setCurrentItem(1);

            // Only real pages get listeners, so a tap on an end copy does nothing.
            for (int i = 0; i < bannerViews.size(); i++) {
                final int position = i;
                bannerViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The banner opens the sticker's play URL as given, while a row's install
                        // button builds a market link from the package name.
                        MarketUtil.openMarket(activity, topStickers.get(position).getPlay_url());
                        Analytics.logEvent(activity, "Rank_Top_" + topStickers.get(position).getPackage_name());
                    }
                });
            }
        }
    }

    private ImageView createBannerImage(String url) {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder is set directly so the image shows something even when no load is
        // started.
        imageView.setImageResource(R.drawable.image_loaded_by_default);
        // Glide.with(this) ties the load to this fragment, so it is started only while the
        // fragment is added.
        if (isAdded()) {
            Glide.with(this).load(url).a(R.drawable.image_loaded_by_default).b(R.drawable.image_loaded_by_default).d().a(imageView);
        }
        return imageView;
    }

    /**
     * Every row with a matching package is updated, not just the first. Install state is
     * re-queried rather than flipped, so one message serves both install and removal. An empty
     * package name, or a list cleared by onDestroy(), is ignored.
     */
    private void updateInstallState(StringHolder message) {
        String packageName = message.value;
        if (isAdded() && !TextUtils.isEmpty(packageName) && stickers != null && !stickers.isEmpty()) {
            for (int i = 0; i < stickers.size(); i++) {
                StickerInfo info = stickers.get(i);
                if (info.getPackage_name().equals(packageName)) {
                    info.isInstalled = AppUtil.isPackageInstalled(activity, packageName);
                    // With a header, the adapter shows it at position 0 and every row shifts by
                    // one: list index 2 is notified as position 3.
                    if (adapter.getHeaderView() == null) {
                        adapter.notifyItemChanged(i);
                    } else {
                        adapter.notifyItemChanged(i + 1);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringHolder message) {
        updateInstallState(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        if (stickers != null && !stickers.isEmpty()) {
            stickers.clear();
            stickers = null;
        }
        if (bannerViews != null && !bannerViews.isEmpty()) {
            bannerViews.clear();
            bannerViews = null;
        }
        if (bannerLoopViews != null && !bannerLoopViews.isEmpty()) {
            bannerLoopViews.clear();
            bannerLoopViews = null;
        }
        if (presenter != null) {
            // detachView drops the presenter's view reference, so a fetch still in flight cannot
            // call back into this fragment.
            presenter.detachView();
        }
        // Unregistering before super.onDestroy stops further StringHolder events from reaching a
        // destroyed fragment.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
