package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that shows an error message to the user.
 */
public interface ErrorMessageView {

    void showError(String message);
}
