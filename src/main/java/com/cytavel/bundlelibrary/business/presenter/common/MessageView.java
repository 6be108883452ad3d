package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that shows a short message to the user.
 */
public interface MessageView {

    void showMessage(String message);
}
