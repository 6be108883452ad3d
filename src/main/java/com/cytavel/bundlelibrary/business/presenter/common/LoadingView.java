package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that shows and hides a loading indicator with the default message.
 */
public interface LoadingView {

    void showLoading();

    void hideLoading();
}
