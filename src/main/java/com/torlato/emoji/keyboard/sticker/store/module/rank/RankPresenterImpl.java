package com.torlato.emoji.keyboard.sticker.store.module.rank;

import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;

/**
 * Connects RankModelImpl to the view. The remote fetch answers asynchronously, so each callback
 * checks the view, which detachView clears.
 */
public class RankPresenterImpl implements StickerLoader.LoadCallback, RankPresenter {

    private RankView view;
    private RankModel model;

    public RankPresenterImpl(RankView view) {
        this.view = view;
        this.model = new RankModelImpl();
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
            // Starts the remote-config fetch; the result comes back through onLoadSuccess or
            // onLoadFailed.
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
