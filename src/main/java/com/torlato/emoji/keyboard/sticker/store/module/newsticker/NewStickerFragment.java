/*
 * Shows the new-sticker catalog in a RecyclerView and acts as the NewStickerView driven by a
 * NewStickerPresenterImpl. The presenter is created in onActivityCreated and starts a load; its
 * callbacks toggle the loading indicator and pass the result to showStickers. When the display
 * value is "0", showStickers builds a vertical list with NewStickerAdapter; otherwise it builds a
 * three-column grid with StickerListAdapter. Both adapters share stickerList, whose install flags
 * are set at load time and refreshed by StringHolder events from EventBus.
 */
package com.torlato.emoji.keyboard.sticker.store.module.newsticker;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.AppUtil;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.model.StringHolder;
import com.torlato.emoji.keyboard.sticker.store.module.detail.InstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.detail.UninstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.fragment.AnalyticsFragment;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListAdapter;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Class for the new sticker list.
 *
 */
public class NewStickerFragment extends AnalyticsFragment implements
        HeaderAdapter.OnItemClickListener<StickerInfo>, NewStickerView {


    private RecyclerView recyclerView;
    /**
     * Holds the grid adapter. It is assigned only in the grid branch of showStickers and stays
     * null in list mode.
     */
    private StickerListAdapter adapter;
    private AVLoadingIndicatorView loadingView;
    private StickerListListener presenter;
    /**
     * The same list instance is cleared and refilled by showStickers and set to null in onDestroy(), so
     * any code that reads it must allow for null.
     */
    private List<StickerInfo> stickerList = new ArrayList<>();
    /**
     * Display mode from the last loaded Stickers. It is null until the first successful load, and
     * any value other than "0" selects the grid.
     */
    private String display;

    public static NewStickerFragment newInstance() {
        return new NewStickerFragment();
    }

    /**
     * Updates the install state of the list items whose package matches the event
     *
     * @param stringHolder Event carrying the package name
     */
    private void updateInstallState(StringHolder stringHolder) {

        String packageName = stringHolder.value;
        // The isAdded check stops the package lookup, which uses activity, from running while the
        // fragment is detached. A null or empty package name ends the method.
        if (!isAdded() || TextUtils.isEmpty(packageName)) {
            return;
        }

        if (stickerList == null || stickerList.isEmpty()) {
            return;
        }

        // i is the item's index in stickerList and is passed to adapter.notifyItemChanged. Every entry with a
        // matching package is updated, not just the first.
        int i = 0;
        for (StickerInfo stickerInfo : stickerList) {
            if (stickerInfo.getPackage_name().equals(packageName)) {
                // The flag is recomputed from the current package state instead of being toggled,
                // so applying the same event twice gives the same result.
                stickerInfo.isInstalled = AppUtil.isPackageInstalled(activity, packageName);
                // In "0" mode the items are bound to a local NewStickerAdapter, which reads the
                // flag at each tap, and the adapter field is not assigned there.
                if (!"0".equals(display)) {
                    adapter.notifyItemChanged(i);
                }
            }
            i++;
        }
    }

    /**
     * Must run before showLoading, since it sets loadingView. The ViewStub is inflated first
     * because the R.id.loading view exists only after inflation, and a stub can be inflated only
     * once per created view.
     */
    private void initViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        ViewStub stub = (ViewStub) view.findViewById(R.id.viewstub_loading);
        stub.inflate();
        loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.loading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new, container, false);
    }

    /**
     * Reached only from the grid adapter. An uninstalled sticker opens
     * UninstalledStickerDetailActivity with its display data, Play URL and a from value of 2; an
     * installed one opens InstalledStickerDetailActivity with only its title and package.
     */
    @Override
    public void onItemClick(int position, StickerInfo stickerInfo) {
        if (!stickerInfo.isInstalled) {
            Intent intent = new Intent(activity, UninstalledStickerDetailActivity.class);
            intent.putExtra("title", stickerInfo.getTitle());
            intent.putExtra("downloads", stickerInfo.getDownloads());
            intent.putExtra("top_img_url", stickerInfo.getTop_img_url());
            intent.putExtra("bottom_img_url", stickerInfo.getBottom_img_url());
            intent.putExtra("url", stickerInfo.getPlay_url());
            intent.putExtra("package_name", stickerInfo.getPackage_name());
            intent.putExtra("from", 2);
            startActivity(intent);
            Analytics.logEvent(activity, "New_Icon_Click");
        } else {
            Intent intent = new Intent(activity, InstalledStickerDetailActivity.class);
            intent.putExtra("title", stickerInfo.getTitle());
            intent.putExtra("package_name", stickerInfo.getPackage_name());
            startActivity(intent);
            Analytics.logEvent(activity, "Installed_Send_sticker");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment registers in onCreate and unregisters in onDestroy, so StringHolder events
        // reach it for its whole life, even while its view is destroyed. EventBus needs the
        // @Subscribe method onMessageEvent for this call to succeed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void showStickers(Stickers stickers) {
        if (stickers != null) {
            // The list is cleared in place rather than replaced because the same instance is
            // handed to the adapters and read by updateInstallState.
            stickerList.clear();
            display = stickers.getDisplay();
            if ("0".equals(display)) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new ListSpacingDecoration(
                        activity.getResources().getDimensionPixelOffset(R.dimen.list_item_padding)));
                // List mode reads getTop_sticker_list, while the grid reads getSticker_list.
                // Install flags are set on every item before it is added, so the first bind
                // already shows the right state.
                List<StickerInfo> list = stickers.getTop_sticker_list();
                if (list != null && !list.isEmpty()) {
                    for (StickerInfo stickerInfo : list) {
                        stickerInfo.isInstalled = AppUtil.isPackageInstalled(activity, stickerInfo.getPackage_name());
                    }
                    stickerList.addAll(list);
                }

                // This adapter is kept only in a local variable, so updateInstallState cannot
                // notify it, and no click listener is set on it because NewStickerAdapter handles
                // taps itself.
                NewStickerAdapter listAdapter = new NewStickerAdapter(activity);
                recyclerView.setAdapter(listAdapter);
                listAdapter.setItems(stickerList);
            } else {
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 3,
                        GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new GridSpacingDecoration(
                        activity.getResources().getDimensionPixelOffset(R.dimen.list_item_padding)));
                List<StickerInfo> list = stickers.getSticker_list();
                if (list != null && !list.isEmpty()) {
                    for (StickerInfo stickerInfo : list) {
                        stickerInfo.isInstalled = AppUtil.isPackageInstalled(activity, stickerInfo.getPackage_name());
                    }
                    stickerList.addAll(list);
                }

                adapter = new StickerListAdapter(activity);
                adapter.setViewMode(2);
                recyclerView.setAdapter(adapter);
                adapter.setItems(stickerList);
                adapter.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void showLoading() {
        loadingView.smoothToShow();
    }

    @Override
    public void hideLoading() {
        loadingView.smoothToHide();
    }

    @Override
    public void showError() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so initViews has already set loadingView
        // when onRefresh calls showLoading.
        presenter = new NewStickerPresenterImpl(this);
        presenter.onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringHolder stringHolder) {
        updateInstallState(stringHolder);
    }

    @Override
    public void onDestroy() {
        if (stickerList != null && !stickerList.isEmpty()) {
            stickerList.clear();
            stickerList = null;
        }

        if (presenter != null) {
            // Calls the presenter's detachView, which drops its view reference, so a load that
            // finishes after teardown no longer reaches this fragment.
            presenter.detachView();
        }
        // Pairs with the register call in onCreate. Without it the bus would keep a reference to
        // the destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Puts a gap below each list row and none above, so two neighbouring rows are separated by
     * padding exactly once.
     */
    public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

        private int padding;

        public ListSpacingDecoration(int spacingPx) {
            padding = spacingPx;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.bottom = padding;
            outRect.top = 0;
        }
    }

    /**
     * Splits padding across three columns so the outer edges stay flush and each inner gap adds up
     * to padding.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int padding;

        public GridSpacingDecoration(int spacingPx) {
            padding = spacingPx;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
            outRect.bottom = padding;
            int position = parent.getChildAdapterPosition(view);
            // This runs during layout, after showStickers has assigned the grid adapter. When a
            // header view exists, position 0 is skipped and the column pattern shifts by one.
            if (adapter.getHeaderView() == null) {
                // With padding 16 and no header, position 0 gets left 0 and right 8, position 1
                // gets 8 and 8, and position 2 gets 8 and 0. An odd padding such as 15 halves to 7
                // by integer division.
                if (position % 3 == 0) {
                    outRect.left = 0;
                    outRect.right = padding / 2;
                }
                if (position % 3 == 1) {
                    outRect.left = padding / 2;
                    outRect.right = padding / 2;
                }
                if (position % 3 == 2) {
                    outRect.left = padding / 2;
                    outRect.right = 0;
                }
            } else {
                // With a header and padding 16, position 0 gets only the bottom gap, and positions
                // 1, 2 and 3 get left/right of 0/8, 8/8 and 8/0.
                if (position == 0) {
                    return;
                }
                if (position % 3 == 0) {
                    outRect.right = 0;
                    outRect.left = padding / 2;
                }
                if (position % 3 == 1) {
                    outRect.left = 0;
                    outRect.right = padding / 2;
                }
                if (position % 3 == 2) {
                    outRect.left = padding / 2;
                    outRect.right = padding / 2;
                }
            }
        }
    }
}
