/* Stand-in for the support library's GridLayoutManager (android.support.v7.widget.GridLayoutManager): items in lines of span cells. */
package android.support.v7.widget;

import android.content.Context;

/** The list itself lays the items out (see RecyclerView); this keeps the spans. */
public class GridLayoutManager extends LinearLayoutManager {

    /** How many spans the item at a position takes; 1 when there is none. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    private final int spanCount;
    /**
     * Null until it is set, and RecyclerView then gives every item a span of 1; the support
     * library instead starts with a lookup that returns 1.
     */
    SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    /** Span count: the cells across a line. */
    public int getSpanCount() {
        return spanCount;
    }
}
