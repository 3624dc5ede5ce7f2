/*
 * ItemTouchHelper callback that turns drag and swipe gestures on a RecyclerView into
 * position-based calls on a DragListener. getMovementFlags picks the allowed directions from the
 * layout manager, and onMove and onSwiped pass layout positions to the listener. Long-press drag
 * starts off and can be switched on with a setter.
 */
package com.torlato.emoji.keyboard.sticker.store.common.view.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragSwipeCallback extends ItemTouchHelper.Callback {
    private DragListener listener;
    private boolean longPressDragEnabled = false;
    /**
     * Nothing in this class assigns it after construction, so isItemViewSwipeEnabled returns false
     * and swiping by touching the item view stays off.
     */
    private boolean swipeEnabled = false;

    public DragSwipeCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragTo, swipeTo;
        // GridLayoutManager is tested first because it extends LinearLayoutManager; a grid allows
        // drag in all four directions and no swipe.
        if (layoutManager instanceof GridLayoutManager) {
            dragTo = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            swipeTo = 0;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int orientation = manager.getOrientation();
            // A horizontal list drags items along the row and swipes them up or down across it; a
            // vertical list is the reverse.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dragTo = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeTo = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                dragTo = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeTo = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                swipeTo = 0;
                dragTo = 0;
            }
        } else {
            // Other layout managers, such as StaggeredGridLayoutManager, get neither drag nor
            // swipe.
            swipeTo = 0;
            dragTo = 0;
        }
        // Packs both direction masks into the single flags int ItemTouchHelper expects; zero for
        // both means the item can't move.
        return makeMovementFlags(dragTo, swipeTo);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            // Only the position is reported; the swipe direction is dropped.
            listener.onSwiped(viewHolder.getLayoutPosition());
        }
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place; with no listener every move is
        // refused.
        return listener != null ? listener.onMove(viewHolder.getLayoutPosition(), target.getLayoutPosition()) : false;
    }

    public interface DragListener {

        boolean onMove(int fromPosition, int toPosition);

        void onSwiped(int position);
    }
}
