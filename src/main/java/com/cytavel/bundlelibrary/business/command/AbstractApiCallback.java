/*
 * Base for API callbacks that forward failure, cancel and the destroyed check to a presenter, and
 * leave success handling to subclasses. Results stop being delivered once the presenter reports
 * that it is destroyed.
 */
package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.corebundle.net.command.inter.ApiCallback;

import java.util.Objects;

public abstract class AbstractApiCallback<Data>
        implements ApiCallback<Data> {

    protected AbstractPresenter presenter;

    public AbstractApiCallback(
            AbstractPresenter presenter) {
        // A null presenter fails here with a NullPointerException carrying the message
        // "presenter".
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

}
