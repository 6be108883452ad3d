/*
 * Signed-in counterpart of AbstractEmptyApiCallback. onApiSuccess drops the data and calls
 * handleSuccess. Failure, cancel, the destroyed check and not-logged-in or invalid-token errors go
 * to an AbstractMustLoginPresenter. With MustLoginApiCommandImpl and allowNullData set to true, a
 * null payload still reaches handleSuccess.
 */
package com.cytavel.bundlelibrary.business.command.empty;

import com.cytavel.bundlelibrary.business.command.MustLoginApiCallback;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;

import java.util.Objects;

public abstract class AbstractMustLoginEmptyApiCallback implements MustLoginApiCallback<Object> {
    protected AbstractMustLoginPresenter presenter;

    public AbstractMustLoginEmptyApiCallback(
            AbstractMustLoginPresenter presenter) {
        Objects.requireNonNull(presenter, "presenter");
        this.presenter = presenter;
    }

    @Override
    public void onFailed(int errorCode, String s) {
        presenter.onFailed(errorCode, s);
    }

    @Override
    public void onCanceled() {
        presenter.onCanceled();
    }

    @Override
    public boolean isDestroy() {
        return presenter.isDestroy();
    }

    @Override
    public void onApiSuccess(Object data) {
        // The data may be null here and is not read.
        handleSuccess();
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        presenter.notLoginOrTokenInvalidError();
    }

    public abstract void handleSuccess();

}
