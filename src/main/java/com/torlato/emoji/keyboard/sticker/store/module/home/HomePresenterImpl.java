/*
 * Connects a HomeView to a HomeModelImpl it creates itself. onRefresh shows loading and starts a
 * load with this object as the callback. Either result hides loading before showing the stickers
 * or the error. detachView drops the view; results that arrive afterwards are ignored.
 */
package com.torlato.emoji.keyboard.sticker.store.module.home;

import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader.LoadCallback;

public class HomePresenterImpl implements LoadCallback, HomePresenter {

    /**
     * Null after detachView; every call on the view checks it first.
     */
    private HomeView view;
    private HomeModel model;

    public HomePresenterImpl(HomeView view) {
        this.view = view;
        model = new HomeModelImpl();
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
