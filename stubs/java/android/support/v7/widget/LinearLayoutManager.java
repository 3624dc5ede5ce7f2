/* Stand-in for the support library's LinearLayoutManager (android.support.v7.widget.LinearLayoutManager): items in one column or one row. */
package android.support.v7.widget;

import android.content.Context;

/** The list itself lays the items out (see RecyclerView); this keeps the direction. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;

    /** Items are always laid out from the start; reverse layout is not supported. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    /** HORIZONTAL or VERTICAL. */
    public int getOrientation() {
        return orientation;
    }
}
