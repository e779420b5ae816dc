/*
 * Base for presenters. attachView and detachView set the single view, and the loading calls are
 * dropped while no view is attached, so a presenter may still call them after its view has gone.
 */
package com.ss.union.game.sdk.common.mvp;

/**
 * Holds the attached view and passes loading on to it.
 */
public abstract class BasePresenter<V extends BasePresenter.BaseView> {
    public interface BaseView {
        void showLoading();

        void hideLoading();
    }

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    protected void showLoading() {
        if (mView != null) mView.showLoading();
    }

    protected void hideLoading() {
        if (mView != null) mView.hideLoading();
    }
}
