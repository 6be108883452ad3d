package com.cytavel.allpay.base.presenter.common;

/** A pay page that can show an error text. */
public interface AllPayErrorMessageView {
    void showErrorMessage(String message);
}
