/*
 * ItemTouchHelper that keeps a reference to the callback it was built with, so subclasses can
 * reach that callback and change its settings after construction.
 */
package com.torlato.emoji.keyboard.sticker.store.common.view.adapter;

import android.support.v7.widget.helper.ItemTouchHelper;

public class DragCallbackWrapper extends ItemTouchHelper {
    private ItemTouchHelper.Callback callback;

    public DragCallbackWrapper(ItemTouchHelper.Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public ItemTouchHelper.Callback getCallback() {
        return callback;
    }
}
