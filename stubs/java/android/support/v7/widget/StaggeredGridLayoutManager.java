/* Stand-in for the support library's StaggeredGridLayoutManager (android.support.v7.widget.StaggeredGridLayoutManager): only its item layout params. */
package android.support.v7.widget;

import android.view.ViewGroup;

/** The project never lays out a staggered grid; it only checks items for these layout params. */
public final class StaggeredGridLayoutManager {

    private StaggeredGridLayoutManager() {
    }

    /**
     * Extends MarginLayoutParams directly, unlike the support library's version, which extends
     * RecyclerView.LayoutParams.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        boolean fullSpan;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /** Whether the item takes the full width of the grid. */
        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }
}
