/*
 * Shows the sticker store's home screen: a three-column grid of stickers that may be topped by an
 * auto-scrolling banner of top stickers, with a loading indicator while data arrives.
 * onActivityCreated builds a HomePresenterImpl and asks it to refresh. The presenter answers
 * through the HomeView methods showLoading, hideLoading, showStickers and showError. showStickers
 * marks each sticker's install state and builds a new list adapter. When the data asks for a
 * header, it also builds a header holding the banner pager and its indicator. Install-state
 * changes arrive as StringHolder events on the EventBus, which the fragment joins in onCreate and
 * leaves in onDestroy.
 */
package com.torlato.emoji.keyboard.sticker.store.module.home;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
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
import com.torlato.emoji.keyboard.sticker.store.module.fragment.AnalyticsFragment;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListAdapter;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListListener;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerPagerAdapter;
import com.torlato.emoji.keyboard.sticker.store.module.detail.InstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.detail.UninstalledStickerDetailActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends AnalyticsFragment implements ViewPager.OnPageChangeListener,
        HeaderAdapter.OnItemClickListener<StickerInfo>, HomeView {
    /**
     * Sticker entries shown in the grid; showStickers refills it and updateInstallState edits
     * their isInstalled flags in place.
     */
    private List<StickerInfo> stickers = new ArrayList<>();

    private StickerListAdapter stickerAdapter;
    private StickerPagerAdapter bannerAdapter;
    /**
     * One real view per top sticker, in order; only these get click listeners.
     */
    private List<ImageView> topViews = new ArrayList<>();
    /**
     * Pages given to the banner. For two or more top stickers this is a copy of the last view, the
     * real views, then a copy of the first, so N stickers give N + 2 pages.
     */
    private List<ImageView> pagerViews = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * Built only when a header is shown, so the lifecycle methods check it for null.
     */
    private AutoScrollViewPager bannerPager;
    private LinePageIndicator pageIndicator;
    private AVLoadingIndicatorView loadingView;

    /**
     * Created in onActivityCreated and detached in onDestroy, so load results that arrive later no
     * longer reach this fragment.
     */
    private StickerListListener presenter;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * A StringHolder value names a package whose install state may have changed. Matching entries
     * are re-checked and their rows refreshed. Returns early on an empty name or a null or empty
     * list; onDestroy() nulls the list.
     */
    private void updateInstallState(StringHolder message) {
        String packageName = message.value;
        if (!isAdded() || TextUtils.isEmpty(packageName) || stickers == null || stickers.isEmpty()) {
            return;
        }

        // Every matching entry is refreshed, not only the first, so duplicate package names all
        // update.
        for (int index = 0, total = stickers.size(); index < total; index++) {
            StickerInfo item = stickers.get(index);
            if (item.getPackage_name().equals(packageName)) {
                item.isInstalled = AppUtil.isPackageInstalled(activity, packageName);
                // the header, when present, takes adapter position 0
                if (stickerAdapter.getHeaderView() == null) {
                    stickerAdapter.notifyItemChanged(index);
                } else {
                    // Example: a matching entry at list index 2 with a header present is refreshed
                    // at adapter position 3.
                    stickerAdapter.notifyItemChanged(index + 1);
                }
            }
        }
    }


    /**
     * Rebuilds both view lists from stickerList and wires the clicks. A null or empty list leaves
     * both lists cleared and the adapter is not notified. Example with stickers A, B, C: topViews
     * holds A, B, C and pagerViews holds C', A, B, C, A', so real sticker i sits on page i + 1.
     */
    private void setupBanner(final List<StickerInfo> stickerList) {
        topViews.clear();
        pagerViews.clear();
        if (stickerList != null && !stickerList.isEmpty()) {
            for (int j = 0; j < stickerList.size(); j++) {
                String imgUrl = stickerList.get(j).getIcon_url();
                ImageView imageView = createBannerView(imgUrl);
                topViews.add(imageView);
            }

            /**
             * A copy of the last image is page 0, for the loop.
             */
            String imgUrl = stickerList.get(stickerList.size() - 1).getIcon_url();
            ImageView imageView = createBannerView(imgUrl);
            pagerViews.add(imageView);


            /**
             * 把原來的圖加入到總的數據中
             *     新增最後一個位置的圖，以實現循環效果。
             */
            if (topViews.size() > 1) {
                pagerViews.addAll(topViews);
                imgUrl = stickerList.get(0).getIcon_url();
                imageView = createBannerView(imgUrl);
                pagerViews.add(imageView);
            } else {
                // A single sticker needs no copies: its real, clickable view is the only page.
                pagerViews.set(0, topViews.get(0));
            }

            // showStickers handed pagerViews to the adapter before this method filled it, so the
            // adapter is told here that the pages changed.
            bannerAdapter.notifyDataSetChanged();
            pageIndicator.setCurrentItem(1);
            // Listeners go on the real views only; the copy pages at both ends stay unclickable.
            for (int index = 0, total = topViews.size(); index < total; index++) {
                final int position = index;
                topViews.get(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store page of the clicked sticker and logs an event named
                        // after its package.
                        MarketUtil.openMarket(activity, stickerList.get(position).getPlay_url());
                        Analytics.logEvent(activity,
                                "Home_Top_" + stickerList.get(position).getPackage_name());
                    }
                });
            }

        }

    }


    /**
     * Builds one full-size banner page that stretches its image to fit.
     */
    private ImageView createBannerView(String imgUrl) {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The default drawable is set first so the view is never blank. The remote image replaces
        // it only when the isAdded() check passes.
        imageView.setImageResource(R.drawable.image_loaded_by_default);
        if (isAdded()) {
            Glide.with(this).load(imgUrl)
                    .a(R.drawable.image_loaded_by_default)
                    .b(R.drawable.image_loaded_by_default)
                    .d()
                    .a(imageView);
        }

        return imageView;
    }

    /**
     * Needs the inflated root, so it runs from onViewCreated, before onActivityCreated leads to
     * showLoading using loadingView.
     */
    private void initViews(View root) {
        //recyclerView
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //图标左右之间间距
        int spacing = activity.getResources()
                .getDimensionPixelOffset(R.dimen.list_item_padding);
        // The spacing is read in pixels and split between neighbouring cells by
        // GridSpacingItemDecoration.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing));

        //loading
        ViewStub stub = (ViewStub) root.findViewById(R.id.viewstub_loading);
        stub.inflate();
        // The loading view lives inside the stub's layout, so it can be found only after
        // inflate().
        loadingView = (AVLoadingIndicatorView) root.findViewById(R.id.loading);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Chooses the detail screen from the sticker's cached install state. An uninstalled sticker
     * sends title, downloads, both image URLs, store URL and package; an installed one sends only
     * title and package.
     */
    @Override
    public void onItemClick(int position, StickerInfo info) {
        if (!info.isInstalled) {
            // 跳转详情页
            Intent it = new Intent(activity, UninstalledStickerDetailActivity.class);
            it.putExtra("title", info.getTitle());
            it.putExtra("downloads", info.getDownloads());
            it.putExtra("top_img_url", info.getTop_img_url());
            it.putExtra("bottom_img_url", info.getBottom_img_url());
            it.putExtra("url", info.getPlay_url());
            it.putExtra("package_name", info.getPackage_name());
            it.putExtra("from", 0);

            startActivity(it);
            Analytics.logEvent(activity, "Home_Bottom_Icon_Click");
        } else {
            // 跳转详情页
            Intent it = new Intent(activity, InstalledStickerDetailActivity.class);
            it.putExtra("title", info.getTitle());
            it.putExtra("package_name", info.getPackage_name());

            startActivity(it);
            Analytics.logEvent(activity, "Installed_Send_sticker");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with the unregister in onDestroy, so StringHolder events reach this fragment for
        // its whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * A null data object changes nothing. Otherwise the list is replaced, each entry's install
     * flag is computed now, and a new adapter replaces any earlier one, so a repeated call
     * rebuilds the grid.
     */
    @Override
    public void showStickers(Stickers data) {
        if (data != null) {
            stickers.clear();

            List<StickerInfo> list = data.getSticker_list();
            if (list != null && !list.isEmpty()) {
                for (StickerInfo info : list) {
                    info.isInstalled = AppUtil.isPackageInstalled(activity, info.getPackage_name());
                }

                stickers.addAll(list);
            }

            stickerAdapter = new StickerListAdapter(activity);
            stickerAdapter.setViewMode(0);
            recyclerView.setAdapter(stickerAdapter);


            boolean showHeader = data.isShow_header();
            List<StickerInfo> topStickers = data.getTop_sticker_list();
            // The banner is built only when the data asks for a header and supplies at least one
            // top sticker. Without it, sticker positions start at 0.
            if (showHeader && topStickers != null && !topStickers.isEmpty()) {
                //添加头布局
                View headView = LayoutInflater.from(activity).inflate(R.layout.sticker_gallery_head, null);
                //自动轮播页面
                bannerPager = (AutoScrollViewPager) headView.findViewById(R.id.viewpager);
                //指示点
                pageIndicator = (LinePageIndicator) headView.findViewById(R.id.indicator_scroll);

                // pagerViews is still empty at this point; setupBanner fills it and then notifies
                // the adapter.
                bannerAdapter = new StickerPagerAdapter(pagerViews);
                bannerPager.setAdapter(bannerAdapter);

                pageIndicator.setRemoveFirstAndLast(true);
                pageIndicator.setViewPager(bannerPager);
                pageIndicator.setOnPageChangeListener(this);

                bannerPager.setInterval(5000);
                bannerPager.startAutoScroll();
                bannerPager.setBorderAnimation(false);

                // With a header set, each sticker's adapter position shifts by one;
                // updateInstallState and GridSpacingItemDecoration both allow for this shift.
                stickerAdapter.setHeaderView(headView);

                setupBanner(topStickers);
            }
            // Items and the click listener are applied whether or not a header was added.
            stickerAdapter.setItems(stickers);
            stickerAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // the first and last pages are copies; jump to the matching real page to loop
        if (position < 1) {
            // Example with three stickers: pages run 0 to 4. Landing on 0 (the copy of C) jumps to
            // 3 (real C), and landing on 4 (the copy of A) jumps to 1. Passing false skips the
            // scroll animation, so the jump is not seen.
            bannerPager.setCurrentItem(topViews.size(), false);
        } else if (position > topViews.size()) {
            bannerPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void hideLoading() {
        loadingView.smoothToHide();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void showLoading() {
        loadingView.smoothToShow();
    }

    @Override
    public void showError() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so loadingView exists when onRefresh calls showLoading.
        presenter = new HomePresenterImpl(this);
        presenter.onRefresh();
    }

    /**
     * MAIN delivery keeps the adapter notifications in updateInstallState on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringHolder messageEvent) {
        updateInstallState(messageEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner exists only if a header was shown; auto-scroll is stopped in onPause and
        // restarted here.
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

        if (topViews != null && !topViews.isEmpty()) {
            topViews.clear();
            topViews = null;
        }

        if (pagerViews != null && !pagerViews.isEmpty()) {
            pagerViews.clear();
            pagerViews = null;
        }
        // After detaching, the presenter drops any load result that arrives later instead of
        // calling this fragment.
        if (presenter != null) {
            presenter.detachView();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Spaces a three-column grid. Every cell gets spacing below it. The outer columns get no outer
     * margin and spacing / 2 toward the inside, and the middle column gets spacing / 2 on both
     * sides. Example with spacing 10: left column 0 and 5, middle 5 and 5, right column 5 and 0.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            int position = parent.getChildAdapterPosition(view);
            if (stickerAdapter.getHeaderView() == null) {
                if (position % 3 == 0) {
                    outRect.left = 0;
                    outRect.right = spacing / 2;
                }
                if (position % 3 == 1) {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
                if (position % 3 == 2) {
                    outRect.left = spacing / 2;
                    outRect.right = 0;
                }
            } else {
                // With a header at position 0, sticker k sits at position k + 1. So position % 3
                // == 1 is the left column, 2 the middle and 0 the right, and the header gets only
                // the bottom spacing.
                if (position != 0) {
                    if (position % 3 == 0) {
                        outRect.right = 0;
                        outRect.left = spacing / 2;
                    }
                    if (position % 3 == 1) {
                        outRect.left = 0;
                        outRect.right = spacing / 2;
                    }
                    if (position % 3 == 2) {
                        outRect.left = spacing / 2;
                        outRect.right = spacing / 2;
                    }
                }
            }
        }
    }
}
