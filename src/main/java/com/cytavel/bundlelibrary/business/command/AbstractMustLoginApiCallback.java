/*
 * Does the same forwarding as AbstractApiCallback, but for calls that need a signed-in user.
 * Besides failure, cancel and the destroyed check, it hands not-logged-in or invalid-token errors
 * to an AbstractMustLoginPresenter, and success handling is left to subclasses.
 */
package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;

import java.util.Objects;

public abstract class AbstractMustLoginApiCallback<Data>
        implements MustLoginApiCallback<Data> {
    protected AbstractMustLoginPresenter presenter;

    public AbstractMustLoginApiCallback(
            AbstractMustLoginPresenter presenter) {
        Objects.requireNonNull(presenter, "presenter");
        this.presenter = presenter;
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        presenter.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onCanceled() {
        presenter.onCanceled();
    }

    @Override
    public boolean isDestroy() {
        return presenter.isDestroy();
    }

    /**
     * Reached when no user is stored or when the server reports an invalid token.
     */
    @Override
    public void notLoginOrTokenInvalidError() {
        presenter.notLoginOrTokenInvalidError();
    }
}
