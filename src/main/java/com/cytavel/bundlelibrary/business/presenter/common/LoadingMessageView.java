package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that shows a loading indicator with a given message.
 */
public interface LoadingMessageView {

    void showLoading(String message);
}
