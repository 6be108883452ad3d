/*
 * Callback for API calls whose response body is not used. Any success, whatever its payload,
 * triggers the subclass's handleSuccess. Failure, cancel and the destroyed check are forwarded to
 * the presenter given at construction, and a null presenter is rejected there.
 */
package com.cytavel.bundlelibrary.business.command.empty;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.corebundle.net.command.inter.ApiCallback;

import java.util.Objects;

public abstract class AbstractEmptyApiCallback implements ApiCallback<Object> {
    private AbstractPresenter presenter;

    public AbstractEmptyApiCallback(
            AbstractPresenter presenter) {
        Objects.requireNonNull(presenter, "presenter");
        this.presenter = presenter;
    }

    @Override
    public void onFailed(int errorCode,
                         String errorMsg) {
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

    @Override
    public void onSuccess(Object response) {
        // The response is ignored; only the fact of success matters.
        handleSuccess();
    }

    public abstract void handleSuccess();
}
