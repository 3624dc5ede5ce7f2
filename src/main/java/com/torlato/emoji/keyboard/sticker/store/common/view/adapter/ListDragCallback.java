/*
 * Builds a DragSwipeCallback for the listener and exposes its long-press drag switch; the cast
 * holds because super received that very callback.
 */
package com.torlato.emoji.keyboard.sticker.store.common.view.adapter;

public class ListDragCallback extends DragCallbackWrapper {

    private DragSwipeCallback dragCallback;

    public ListDragCallback(DragSwipeCallback.DragListener listener) {
        super(new DragSwipeCallback(listener));
        dragCallback = (DragSwipeCallback) getCallback();
    }

    public void setLongPressDragEnabled(boolean enabled) {
        dragCallback.setLongPressDragEnabled(enabled);
    }
}
