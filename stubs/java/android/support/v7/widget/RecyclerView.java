/* Stand-in for the support library's RecyclerView (android.support.v7.widget.RecyclerView): a scrolling list or grid of its adapter's items. */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one view holder, made by the adapter, for every item, in adapter order; their views are
 * this view's children in the same order (there is no recycling). The items are laid out as the
 * layout manager says: a column (LinearLayoutManager VERTICAL), a row (HORIZONTAL), or lines of
 * span cells (GridLayoutManager); with no layout manager nothing is laid out. Each item is set in
 * by the offsets of the decorations and by its margins. When the items are longer than the view,
 * dragging scrolls them along that direction.
 */
public class RecyclerView extends ViewGroup {

    /** Makes, binds and counts the items. The notices keep the list in step with the data. */
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        /** Number of items. */
        public abstract int getItemCount();

        /** View type of the item at the position. */
        public int getItemViewType(int position) {
            return 0;
        }

        /** Makes a holder for a view of the type. */
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        /** Shows the item at the position in the holder. */
        public abstract void onBindViewHolder(VH holder, int position);

        /** The adapter was set on the list. */
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        /** The holder's view was added to the list. */
        public void onViewAttachedToWindow(VH holder) {
        }

        /** Everything may have changed. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.dataChangedLater();
            }
        }

        /** The item at the position changed. */
        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        /** The items from the position on, count of them, changed. */
        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (recyclerView != null) {
                recyclerView.itemsChanged(positionStart, itemCount);
            }
        }

        /** An item was inserted at the position. */
        public final void notifyItemInserted(int position) {
            // The new holder is made and bound during this call; the support library leaves that
            // work to its next layout pass.
            if (recyclerView != null) {
                recyclerView.itemInserted(position);
            }
        }

        /** The item at the position was removed. */
        public final void notifyItemRemoved(int position) {
            if (recyclerView != null) {
                recyclerView.itemRemoved(position);
            }
        }
    }

    /** An item's view in the list. */
    public abstract static class ViewHolder {
        /** The item's view. */
        public final View itemView;
        RecyclerView owner;
        int viewType;
        int left;
        int top;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** Its adapter position, or -1 when it is not in a list. */
        public final int getAdapterPosition() {
            return owner == null ? -1 : owner.holders.indexOf(this);
        }

        /** Its position in the layout (the same as the adapter position here). */
        public final int getLayoutPosition() {
            return getAdapterPosition();
        }
    }

    /** Room to leave around items. */
    public abstract static class ItemDecoration {
        /** Sets outRect to the room on each side of the item's view. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Layout state handed to decorations. */
    public static class State {
    }

    /** How the items are placed; see LinearLayoutManager and GridLayoutManager. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    /** Sees the list's touch events before the list itself, and may take them over. */
    public interface OnItemTouchListener {
        /** True takes the rest of the gesture: it then goes to onTouchEvent. */
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;
    private final State state = new State();
    private final Rect offsets = new Rect();
    /** Length of the laid out items along the scroll direction, without padding. */
    private int contentLength;
    private final int touchSlop;
    private boolean scrolling;
    private float downPosition;
    private float lastPosition;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** Every item is measured on each layout anyway, so this changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Shows the adapter's items in place of the previous adapter's. */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // The old adapter only loses its link to the list; the support library also calls
            // onDetachedFromRecyclerView on it.
            this.adapter.recyclerView = null;
        }
        while (!holders.isEmpty()) {
            removeHolder(holders.size() - 1);
        }
        scrollTo(0, 0);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.onAttachedToRecyclerView(this);
            dataChangedLater();
        }
    }

    /** Adds a decoration. */
    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /** The adapter position of an item view in this list, or -1. */
    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? -1 : holder.getAdapterPosition();
    }

    /** The holder of an item view in this list, or null. */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        // A view that has another parent gives null here (and -1 from getChildAdapterPosition);
        // the support library throws IllegalArgumentException for a view that is not its direct
        // child.
        return null;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    // ---- adapter notices

    private final Runnable pendingChange = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                dataChanged();
            }
        }
    };

    /** Rebinds every item at the next pass of the main looper, as a layout pass would. */
    void dataChangedLater() {
        removeCallbacks(pendingChange);
        post(pendingChange);
    }

    void dataChanged() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            removeHolder(holders.size() - 1);
        }
        for (int position = 0; position < count; position++) {
            if (position < holders.size()) {
                update(position);
            } else {
                insertHolder(position);
            }
        }
    }

    void itemsChanged(int positionStart, int itemCount) {
        int end = Math.min(holders.size(), positionStart + itemCount);
        for (int position = Math.max(0, positionStart); position < end; position++) {
            update(position);
        }
        checkCount();
    }

    void itemInserted(int position) {
        if (position >= 0 && position <= holders.size()) {
            insertHolder(position);
        }
        checkCount();
    }

    void itemRemoved(int position) {
        if (position >= 0 && position < holders.size()) {
            removeHolder(position);
        }
        checkCount();
    }

    /** A notice that does not fit the item count is taken as a change of everything. */
    private void checkCount() {
        if (holders.size() != adapter.getItemCount()) {
            dataChanged();
        }
    }

    /** Binds the item again, or makes a new holder when its view type changed. */
    @SuppressWarnings("unchecked")
    private void update(int position) {
        ViewHolder holder = holders.get(position);
        if (holder.viewType != adapter.getItemViewType(position)) {
            removeHolder(position);
            insertHolder(position);
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    private void insertHolder(int position) {
        int viewType = adapter.getItemViewType(position);
        ViewHolder holder = adapter.onCreateViewHolder(this, viewType);
        holder.viewType = viewType;
        holder.owner = this;
        holders.add(position, holder);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView, position);
        // Called as soon as the view is added, even when the list is not attached to a window; the
        // support library calls it only when the item's view is actually attached to the window.
        adapter.onViewAttachedToWindow(holder);
    }

    private void removeHolder(int position) {
        ViewHolder holder = holders.remove(position);
        holder.owner = null;
        removeView(holder.itemView);
    }

    // ---- layout

    private boolean isVertical() {
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() != LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Like the real list, nothing is laid out without a layout manager. Across the scroll
     * direction the view takes the size it is offered; along it, the items' length.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean vertical = isVertical();
        // An unspecified size counts as 0 here, so items across the scroll direction get no room,
        // with a limit of 0 or an exact 0; a support library layout manager measures them
        // unbounded in that case.
        int width = offeredSize(widthMeasureSpec);
        int height = offeredSize(heightMeasureSpec);
        int cross = vertical ? width - getPaddingLeft() - getPaddingRight()
                : height - getPaddingTop() - getPaddingBottom();
        int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom()
                : getPaddingLeft() + getPaddingRight();
        int mainLimit = MeasureSpec.getMode(mainSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(mainSpec) - mainPadding : 0;
        contentLength = layoutManager == null ? 0 : placeItems(vertical, Math.max(0, cross), mainLimit);
        if (vertical) {
            height = resolveSize(contentLength + mainPadding, heightMeasureSpec);
        } else {
            width = resolveSize(contentLength + mainPadding, widthMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    private int offeredSize(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED
                ? 0 : MeasureSpec.getSize(measureSpec);
    }

    /**
     * Measures every item and works out where it goes: items fill the cells of a line in order,
     * an item taking as many cells as its span; one that does not fit starts the next line. A line
     * is as long as its longest item. Returns the length of all lines.
     */
    private int placeItems(boolean vertical, int cross, int mainLimit) {
        int spanCount = 1;
        GridLayoutManager.SpanSizeLookup lookup = null;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount());
            lookup = ((GridLayoutManager) layoutManager).spanSizeLookup;
        }
        int lineStart = 0;
        int lineLength = 0;
        int column = 0;
        Rect insets = new Rect();
        for (int position = 0; position < holders.size(); position++) {
            ViewHolder holder = holders.get(position);
            View view = holder.itemView;
            if (view.getVisibility() == GONE) {
                continue;
            }
            // A span outside 1 to the span count is clamped here; the support library's grid
            // throws IllegalArgumentException for an item whose span is larger than the span
            // count.
            int span = lookup == null ? 1 : Math.max(1, Math.min(spanCount, lookup.getSpanSize(position)));
            if (column + span > spanCount) {
                lineStart += lineLength;
                lineLength = 0;
                column = 0;
            }
            int cellStart = cross * column / spanCount;
            int cellEnd = cross * (column + span) / spanCount;
            itemInsets(view, insets);
            int crossBefore = vertical ? insets.left : insets.top;
            int crossAfter = vertical ? insets.right : insets.bottom;
            int mainBefore = vertical ? insets.top : insets.left;
            int mainAfter = vertical ? insets.bottom : insets.right;
            LayoutParams lp = view.getLayoutParams();
            int crossSpec = crossSpec(vertical ? lp.width : lp.height,
                    cellEnd - cellStart - crossBefore - crossAfter);
            int mainSpec = mainSpec(vertical ? lp.height : lp.width,
                    mainLimit - mainBefore - mainAfter, mainLimit > 0);
            if (vertical) {
                view.measure(crossSpec, mainSpec);
                holder.left = getPaddingLeft() + cellStart + crossBefore;
                holder.top = getPaddingTop() + lineStart + mainBefore;
            } else {
                view.measure(mainSpec, crossSpec);
                holder.left = getPaddingLeft() + lineStart + mainBefore;
                holder.top = getPaddingTop() + cellStart + crossBefore;
            }
            int length = vertical ? view.getMeasuredHeight() : view.getMeasuredWidth();
            lineLength = Math.max(lineLength, mainBefore + length + mainAfter);
            column += span;
        }
        return lineStart + lineLength;
    }

    /** The decorations' offsets plus the margins of the view. */
    private void itemInsets(View view, Rect insets) {
        insets.set(0, 0, 0, 0);
        for (ItemDecoration decoration : decorations) {
            offsets.set(0, 0, 0, 0);
            decoration.getItemOffsets(offsets, view, this, state);
            insets.left += offsets.left;
            insets.top += offsets.top;
            insets.right += offsets.right;
            insets.bottom += offsets.bottom;
        }
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            insets.left += lp.leftMargin;
            insets.top += lp.topMargin;
            insets.right += lp.rightMargin;
            insets.bottom += lp.bottomMargin;
        }
    }

    /** Across the scroll direction an item fills its cell, or at most the cell when wrapping. */
    private static int crossSpec(int dimension, int available) {
        if (dimension >= 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, available),
                dimension == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    /** Along the scroll direction only a match_parent item in a list of known length is bounded. */
    private static int mainSpec(int dimension, int available, boolean bounded) {
        if (dimension >= 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        if (dimension == LayoutParams.MATCH_PARENT && bounded) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            for (ViewHolder holder : holders) {
                View view = holder.itemView;
                if (view.getVisibility() != GONE) {
                    view.layout(holder.left, holder.top, holder.left + view.getMeasuredWidth(),
                            holder.top + view.getMeasuredHeight());
                }
            }
        }
        // the items may be shorter now: keep the scroll within them
        scrollBy(0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Item views get plain MarginLayoutParams here, not the support library's
        // RecyclerView.LayoutParams, so casting an item's params to that class fails.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** A view with no layout params wraps its content; in a grid it fills its cells across. */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        if (layoutManager instanceof GridLayoutManager) {
            return isVertical()
                    ? new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // With no layout manager this still gives wrap_content both ways; the support library
        // throws IllegalStateException when it has no layout manager.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) lp) : new MarginLayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams;
    }

    // ---- scrolling

    /** Keeps the scroll within the items: from 0 to how much longer they are than the view. */
    @Override
    public void scrollTo(int x, int y) {
        // Here scrollTo moves the view itself to the clamped offset. The support library's
        // scrollTo only logs that absolute scrolling is unsupported, and it scrolls by offsetting
        // the child views rather than changing the view's own scroll position.
        if (isVertical()) {
            int max = Math.max(0, contentLength + getPaddingTop() + getPaddingBottom() - getHeight());
            super.scrollTo(0, Math.max(0, Math.min(y, max)));
        } else {
            int max = Math.max(0, contentLength + getPaddingLeft() + getPaddingRight() - getWidth());
            super.scrollTo(Math.max(0, Math.min(x, max)), 0);
        }
    }

    /** Touch listeners first: an active one gets the whole gesture. */
    private boolean dispatchItemTouch(MotionEvent event) {
        int action = event.getActionMasked();
        boolean ends = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(this, event);
            if (ends) {
                activeTouchListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, event)) {
                if (!ends) {
                    activeTouchListener = listener;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dispatchItemTouch(event)) {
            scrolling = false;
            return true;
        }
        return trackScroll(event, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dispatchItemTouch(event)) {
            scrolling = false;
            return true;
        }
        trackScroll(event, true);
        return true;
    }

    /** Starts scrolling once the pointer has moved past the touch slop along the scroll direction. */
    private boolean trackScroll(MotionEvent event, boolean scroll) {
        boolean vertical = isVertical();
        float position = vertical ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = position;
                lastPosition = position;
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(position - downPosition) > touchSlop) {
                    scrolling = true;
                    lastPosition = position;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (scrolling && scroll) {
                    int delta = (int) (lastPosition - position);
                    if (vertical) {
                        scrollBy(0, delta);
                    } else {
                        scrollBy(delta, 0);
                    }
                    lastPosition -= delta;
                }
                break;
            // Lifting the finger stops the list at once, with no fling; the support library keeps
            // the list moving at the gesture's velocity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                break;
        }
        return scrolling;
    }
}
