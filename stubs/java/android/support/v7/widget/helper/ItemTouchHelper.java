/* Stand-in for the support library's ItemTouchHelper (android.support.v7.widget.helper.ItemTouchHelper): drag to reorder and swipe on a RecyclerView. */
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A long press on an item starts a drag when the callback's isLongPressDragEnabled() is true and the item's movement
 * flags allow dragging; the item's view then follows the pointer, and moving the pointer over
 * another item asks the callback to move it there. When swiping is enabled and allowed in the
 * direction the pointer first moves, the item's view follows the pointer along that direction,
 * and letting go past half its size reports the swipe.
 */
public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    /** Says what an item may do and hears what was done. */
    public abstract static class Callback {

        /** Movement flags from the directions an item may be dragged and swiped in. */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            // Packs drag directions into bits 8 to 15 and swipe directions into bits 0 to 7. The
            // support library lays flags out differently: idle in bits 0 to 7, swipe in 8 to 15
            // and drag in 16 to 23. Values made here don't match real ones.
            return (dragFlags << 8) | swipeFlags;
        }

        /** The item's movement flags, made with makeMovementFlags(int, int). */
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /** Moves the dragged item to the target's position; true when it moved. */
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target);

        /** The item was swiped away in the direction. */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /** Whether a long press starts a drag. */
        public boolean isLongPressDragEnabled() {
            return true;
        }

        /** Whether items can be swiped. */
        public boolean isItemViewSwipeEnabled() {
            return true;
        }
    }

    private final Callback callback;
    private RecyclerView recyclerView;
    private int touchSlop;
    /** The item pressed by the current gesture, until it turns into something else. */
    private RecyclerView.ViewHolder pressed;
    /** The item being dragged or swiped. */
    private RecyclerView.ViewHolder selected;
    private boolean swiping;
    private boolean swipeHorizontal;
    /** Where the pointer went down, in the list's coordinates. */
    private float downX;
    private float downY;
    /** Where the pointer holds the dragged item's view, in that view's coordinates. */
    private float grabX;
    private float grabY;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    /** Starts handling the list's touches (one list per helper). */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // A null list throws here at getContext(). The support library treats null as detaching,
        // and first detaches from any list it was already attached to.
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent event) {
                return intercept(event);
            }

            @Override
            public void onTouchEvent(RecyclerView list, MotionEvent event) {
                touch(event);
            }
        });
    }

    private int dragFlags(RecyclerView.ViewHolder holder) {
        return (callback.getMovementFlags(recyclerView, holder) >> 8) & 0xFF;
    }

    private int swipeFlags(RecyclerView.ViewHolder holder) {
        return callback.getMovementFlags(recyclerView, holder) & 0xFF;
    }

    private boolean intercept(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recyclerView.removeCallbacks(longPress);
                downX = event.getX();
                downY = event.getY();
                pressed = holderUnder(downX, downY, null);
                if (pressed != null && callback.isLongPressDragEnabled() && dragFlags(pressed) != 0) {
                    recyclerView.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    return true;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (pressed != null && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    recyclerView.removeCallbacks(longPress);
                    boolean horizontal = Math.abs(dx) > Math.abs(dy);
                    int direction = horizontal ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP);
                    if (callback.isItemViewSwipeEnabled() && (swipeFlags(pressed) & direction) != 0) {
                        selected = pressed;
                        swiping = true;
                        swipeHorizontal = horizontal;
                        return true;
                    }
                    pressed = null;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // e.g. after a long press with no move
                release(false);
                return false;
            default:
                return false;
        }
    }

    private void touch(MotionEvent event) {
        if (selected == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                follow(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                release(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                release(false);
                break;
        }
    }

    private void startDrag() {
        if (pressed == null || pressed.getAdapterPosition() < 0) {
            return;
        }
        selected = pressed;
        swiping = false;
        View view = selected.itemView;
        grabX = downX + recyclerView.getScrollX() - view.getLeft();
        grabY = downY + recyclerView.getScrollY() - view.getTop();
        view.setTranslationZ(view.getResources().getDisplayMetrics().density * 4);
    }

    private void follow(float x, float y) {
        View view = selected.itemView;
        if (swiping) {
            if (swipeHorizontal) {
                view.setTranslationX(x - downX);
            } else {
                view.setTranslationY(y - downY);
            }
            return;
        }
        // There is no edge auto-scroll here. The support library scrolls the list when the dragged
        // item nears the list's edge.
        float listX = x + recyclerView.getScrollX();
        float listY = y + recyclerView.getScrollY();
        view.setTranslationX(listX - grabX - view.getLeft());
        view.setTranslationY(listY - grabY - view.getTop());
        RecyclerView.ViewHolder target = holderUnder(x, y, selected);
        if (target != null && callback.onMove(recyclerView, selected, target)) {
            // The list binds its item views again where they are, so the dragged item now shows
            // in the target's view: that view is dragged from here on.
            putBack(view);
            selected = target;
            View moved = target.itemView;
            moved.setTranslationX(listX - grabX - moved.getLeft());
            moved.setTranslationY(listY - grabY - moved.getTop());
            moved.setTranslationZ(view.getResources().getDisplayMetrics().density * 4);
        }
    }

    /** Ends the gesture; a finished swipe past half the item's size is reported. */
    private void release(boolean finished) {
        recyclerView.removeCallbacks(longPress);
        RecyclerView.ViewHolder holder = selected;
        selected = null;
        pressed = null;
        if (holder == null) {
            return;
        }
        View view = holder.itemView;
        if (swiping) {
            float moved = swipeHorizontal ? view.getTranslationX() : view.getTranslationY();
            int size = swipeHorizontal ? view.getWidth() : view.getHeight();
            int direction = swipeHorizontal ? (moved > 0 ? RIGHT : LEFT) : (moved > 0 ? DOWN : UP);
            putBack(view);
            // Only the distance dragged counts, and the view has already snapped back with no
            // animation. The support library also reports a fast fling as a swipe, and animates
            // the view away before calling onSwiped.
            if (finished && Math.abs(moved) > size / 2f && (swipeFlags(holder) & direction) != 0) {
                callback.onSwiped(holder, direction);
            }
        } else {
            putBack(view);
        }
        swiping = false;
    }

    private static void putBack(View view) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setTranslationZ(0);
    }

    /** The item whose view is under the point (list view coordinates), other than one. */
    private RecyclerView.ViewHolder holderUnder(float x, float y, RecyclerView.ViewHolder except) {
        float listX = x + recyclerView.getScrollX();
        float listY = y + recyclerView.getScrollY();
        for (int index = recyclerView.getChildCount() - 1; index >= 0; index--) {
            View child = recyclerView.getChildAt(index);
            if (except != null && child == except.itemView) {
                continue;
            }
            if (child.getVisibility() == View.VISIBLE
                    && listX >= child.getLeft() && listX < child.getRight()
                    && listY >= child.getTop() && listY < child.getBottom()) {
                return recyclerView.getChildViewHolder(child);
            }
        }
        return null;
    }
}
