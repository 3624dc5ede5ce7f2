/*
 * Connects a NewStickerView to a NewStickerModelImpl that it creates itself. onRefresh shows
 * loading and asks the model to load, passing this presenter as the callback; each callback then
 * hides loading and shows either the stickers or an error. After detachView clears the view, later
 * callbacks do nothing.
 */
package com.torlato.emoji.keyboard.sticker.store.module.newsticker;

import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;

/**
 * Implementation of the presenter for the new sticker list.
 *
 */
public class NewStickerPresenterImpl implements StickerLoader.LoadCallback, NewStickerPresenter {
    private NewStickerView view;
    private NewStickerModel model;

    public NewStickerPresenterImpl(NewStickerView view) {
        this.view = view;
        this.model = new NewStickerModelImpl();
    }

    @Override
    public void onLoadFailed() {
        if (view != null) {
            // A failed load ends the loading as well.
            view.hideLoading();
            view.showError();
        }
    }

    @Override
    public void onLoadSuccess(Stickers stickers) {
        if (view != null) {
            view.hideLoading();
            view.showStickers(stickers);
        }
    }

    @Override
    public void onRefresh() {
        if (view != null) {
            view.showLoading();
        }

        if (model != null) {
            model.loadStickers(this);
        }

    }

    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }

    }
}
