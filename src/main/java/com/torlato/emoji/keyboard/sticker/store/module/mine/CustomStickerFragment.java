/*
 * Shows the user's favorite stickers in a four-column grid and keeps the ordered StickerItem list
 * that is saved through StickerUtils. The list is built from saved stickers, then bundled asset
 * stickers not already present, then one add cell at the end. Tapping the add cell opens an image
 * picker whose result goes first and is saved, while tapping any other cell opens
 * FavoriteShareActivity. The edit menu item switches between a normal and an edit mode by building
 * a fresh CustomStickerAdapter for each, with dragging and delete badges only in edit mode.
 * StringPair events from EventBus add or remove a type 3 sticker at the front.
 */
package com.torlato.emoji.keyboard.sticker.store.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torlato.emoji.keyboard.sticker.store.MainActivity;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.AssetUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.FileUtil;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.DragSwipeCallback;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.ListDragCallback;
import com.torlato.emoji.keyboard.sticker.store.model.StringPair;
import com.torlato.emoji.keyboard.sticker.store.module.fragment.AnalyticsFragment;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomStickerFragment extends AnalyticsFragment implements
        HeaderAdapter.OnItemClickListener<CustomStickerFragment.StickerItem>, DragSwipeCallback.DragListener,
        CustomStickerAdapter.OnDeleteListener {
    private RecyclerView recyclerView;
    private CustomStickerAdapter adapter;
    private ListDragCallback dragHelper;
    /**
     * Order that gets saved; every insert, move and removal is applied to this list and to the
     * adapter at the same index so positions in both stay aligned.
     */
    private List<StickerItem> stickers = new ArrayList<>();
    /**
     * Set by onMove and cleared by saveReorder, so a save on leaving edit mode happens only after
     * an actual drag.
     */
    private boolean changed;

    /**
     * Needs the adapter from initRecyclerView, which is why onActivityCreated calls it after
     * onViewCreated; a null or empty saved list leaves just the asset stickers and the add cell.
     */
    private void loadStickers() {
        stickers.clear();
        List<StickerItem> stickerList = StickerUtils.loadCustomStickers(activity);
        if (stickerList != null && !stickerList.isEmpty()) {
            stickers.addAll(stickerList);
        }
        addAddButton();
        adapter.setItems(stickers);
    }

    /**
     * Toggles by equality on name and packageName: a pair with key "p" and value "a.png" inserts a
     * type 3 item at index 0 of both adapter and list the first time, and an equal second event
     * removes it from both.
     */
    private void toggleStickerFromEvent(StringPair stringPair) {
        StickerItem item = new StickerItem();
        item.type = 3;
        item.path = "";
        item.packageName = stringPair.key;
        item.name = stringPair.value;
        if (adapter != null && !adapter.containsItem(item)) {
            adapter.addItemAt(0, item);
        } else if (adapter != null && adapter.containsItem(item)) {
            adapter.removeItem(item);
        }
        if (stickers != null && !stickers.contains(item)) {
            stickers.add(0, item);
        } else if (stickers != null && stickers.contains(item)) {
            stickers.remove(item);
        }
    }

    /**
     * Builds a new adapter instead of calling setMode on the current one, so every cell rebinds in
     * mode 0; only this mode sets the item click listener, and it does nothing when already in
     * mode 0.
     */
    private void showNormalMode() {
        if (adapter == null || adapter.getMode() != 0) {
            adapter = new CustomStickerAdapter(activity);
            adapter.setMode(0);
            adapter.setOnItemClickListener(this);
            dragHelper.setLongPressDragEnabled(false);
            recyclerView.setAdapter(adapter);
            adapter.setItems(stickers);
        }
    }

    /**
     * Edit mode sets the delete listener but no item click listener, so taps on cells open neither
     * the picker nor the share screen while editing; dragHelper must already exist.
     */
    private void showEditMode() {
        if (adapter == null || adapter.getMode() != 1) {
            adapter = new CustomStickerAdapter(activity);
            adapter.setMode(1);
            adapter.setOnDeleteListener(this);
            dragHelper.setLongPressDragEnabled(true);
            recyclerView.setAdapter(adapter);
            adapter.setItems(stickers);
        }
    }

    /**
     * Asset stickers are appended before the add cell, so the add cell always ends up last.
     */
    private void addAddButton() {
        loadAssetStickers();
        StickerItem addItem = new StickerItem();
        addItem.type = 0;
        addItem.path = "";
        addItem.name = "";
        stickers.add(addItem);
    }

    /**
     * contains uses StickerItem.equals, so an asset already among the saved stickers with the same
     * name and package is not added twice and keeps its saved place.
     */
    private void loadAssetStickers() {
        for (String s : AssetUtil.listAssets(activity, "com.torlato.emoji.keyboard.sticker.store", "sticker")) {
            StickerItem item = new StickerItem();
            item.type = 2;
            item.path = "";
            item.name = s;
            item.packageName = "com.torlato.emoji.keyboard.sticker.store";
            if(!stickers.contains(item)){
                stickers.add(item);
            }
        }
    }

    /**
     * Writes the whole list only if a drag happened since the last save, then resets the flag.
     */
    private void saveReorder() {
        if (changed) {
            StickerUtils.saveCustomStickers(activity, stickers);
            changed = false;
        }
    }

    public static CustomStickerFragment newInstance() {
        return new CustomStickerFragment();
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The span count of 4 must match the modulo 4 in GridSpacingDecoration, or spacing lands
        // on the wrong columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        int spacing = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_xsmall);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        adapter = new CustomStickerAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Moves from the drag helper come back through onMove; long-press dragging stays off until
        // showEditMode turns it on.
        dragHelper = new ListDragCallback(this);
        dragHelper.attachToRecyclerView(recyclerView);
        dragHelper.setLongPressDragEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the picker started in onItemClick; a cancel, missing data or an
        // unresolved path adds nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri stickerUri = data.getData();
                String stickerPath = FileUtil.getFilePath(activity, stickerUri);
                if (stickerPath != null) {
                    File stickerFile = new File(stickerPath);
                    StickerItem item = new StickerItem();
                    item.type = 1;
                    item.path = stickerFile.getPath();
                    // The name keeps the leading slash: the path "/storage/pics/cat.png" gives the
                    // name "/cat.png", and that name is what equals compares for picked files.
                    item.name = item.path.substring(item.path.lastIndexOf("/"));
                    // Inserted at index 0 in both list and adapter to keep them aligned, then the
                    // whole list is saved at once.
                    stickers.add(0, item);
                    adapter.addItemAt(0, item);
                    StickerUtils.saveCustomStickers(activity, stickers);
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, StickerItem item) {
        // The add cell opens the system picker for any image type; every other cell is handed to
        // the share screen as a parcelable.
        if (item.type == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            startActivityForResult(intent, 0);
            Analytics.logEvent(activity, "Favorite_sticker_add");
        } else {
            FavoriteShareActivity.launch(activity, item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only when MainActivity's currentPosition is 3 is the edit menu added, the setting item
        // removed and the grid put back into normal mode.
        if (((MainActivity) activity).currentPosition == 3) {
            inflater.inflate(R.menu.edit_custom_sticker, menu);
            menu.removeItem(R.id.setting);
            showNormalMode();
            // A reorder made before the menu was rebuilt is saved, as leaving edit mode does.
            saveReorder();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    @Override
    public boolean onMove(int fromPosition, int toPosition) {
        boolean moved = false;
        if (stickers != null && adapter != null) {
            StickerItem item = stickers.get(fromPosition);
            stickers.remove(fromPosition);
            stickers.add(toPosition, item);
            adapter.moveItem(fromPosition, toPosition);
            changed = true;
            moved = true;
        }
        return moved;
    }

    /**
     * A swipe changes nothing in the list or adapter.
     */
    @Override
    public void onSwiped(int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                if (adapter.getMode() == 0) {
                    // The add cell is always in the list, so a size under 2 means no sticker to
                    // edit; the hint shows and the mode stays normal.
                    if (stickers.size() < 2) {
                        String hint = activity.getResources().getString(
                                R.string.msg_no_custom_sticker_hint);
                        Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // The icon shows done while editing and goes back to the edit icon on leaving,
                    // which is also when a reorder is saved.
                    item.setIcon(R.drawable.ic_done_black);
                    showEditMode();
                    String hint = activity.getResources().getString(R.string.msg_drag_sticker_hint);
                    Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
                    Analytics.logEvent(activity, "Favorite_sticker_edit");
                } else {
                    item.setIcon(R.drawable.ic_editor_black);
                    showNormalMode();
                    saveReorder();
                }
                break;
        }
        // Every item, including edit, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDeleteItem(int position) {
        // Removes the same index from adapter and list and saves right away, unlike reorders,
        // which wait for edit mode to end.
        adapter.removeItemAt(position);
        stickers.remove(position);
        StickerUtils.saveCustomStickers(activity, stickers);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has made the adapter; the options menu is requested only once
        // stickers are loaded.
        loadStickers();
        setHasOptionsMenu(true);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; delivery on the main thread lets it
     * change the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringPair messageEvent) {
        toggleStickerFromEvent(messageEvent);
    }
    /**
     * Parcelable so a whole item can travel in the intent extra to FavoriteShareActivity.
     */
    public static class StickerItem implements Parcelable {
        // 0: add button, 1: picked image file, 2: bundled asset sticker, 3: sticker added by event
        public int type;
        public String path = "";
        public String name = "";
        public String packageName = "";

        public StickerItem() {
        }

        /**
         * Fields are read in the exact order writeToParcel writes them; a change to one must be
         * made in the other.
         */
        protected StickerItem(Parcel in) {
            type = in.readInt();
            path = in.readString();
            name = in.readString();
            packageName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(path);
            dest.writeString(name);
            dest.writeString(packageName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
            @Override
            public StickerItem createFromParcel(Parcel in) {
                return new StickerItem(in);
            }

            @Override
            public StickerItem[] newArray(int size) {
                return new StickerItem[size];
            }
        };

        @Override
        public boolean equals(Object obj) {
            boolean equals = false;
            if (obj == this) {
                equals = true;
            } else if (obj instanceof StickerItem) {
                StickerItem item = (StickerItem) obj;
                if (name.equals(item.name) && packageName.equals(item.packageName)) {
                    equals = true;
                }
            }
            return equals;
        }
    }

    @Override
    public void onDestroy() {
        // The list is emptied and the EventBus registration made in onCreate is dropped before the
        // superclass teardown.
        if (stickers != null && !stickers.isEmpty()) {
            stickers.clear();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Spaces cells by their column index in the four-column grid.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With spacing 8, each cell gets 28 px below it, the outer columns touch the grid
            // edges, and inner edges get 8 / 2 = 4 px on each side, so adjacent cells sit 8 px
            // apart; an odd spacing such as 7 gives 3 on each side.
            outRect.bottom = spacing + 20;
            int position = parent.getChildAdapterPosition(view);
            // Column is the adapter position modulo the span count of 4.
            if (position % 4 == 0) {
                // first column
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else if (position % 4 == 3) {
                // last column
                outRect.left = spacing / 2;
                outRect.right = 0;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }
}
