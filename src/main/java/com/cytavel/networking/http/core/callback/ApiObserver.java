package com.cytavel.networking.http.core.callback;

import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Rx observer of a gateway reply. A success goes to onApiSuccess(data), a token error to
 * notLoginOrTokenInvalid(), any other code or a transport error to onApiFailed(code, msg).
 * The optional owner (e.g. a presenter) receives failures and login errors when it implements
 * {@link ApiFailedCallback} / {@link NotLoginCallback}.
 */
public abstract class ApiObserver<T> implements Observer<HiResponse<T>> {
    public static final int CODE_NET_ERROR = -10001;

    private final Object owner;

    public ApiObserver() {
        this(null);
    }

    public ApiObserver(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HiResponse<T> response) {
        if (response == null) {
            onApiFailed(CODE_NET_ERROR, null);
        } else if (response.isSuccess()) {
            onApiSuccess(response.getData());
        } else if (response.isTokenError()) {
            notLoginOrTokenInvalid();
        } else {
            onApiFailed(response.getCode(), response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onApiFailed(CODE_NET_ERROR, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    public void onApiSuccess(T data) {
    }

    public void onApiFailed(int code, String msg) {
        if (owner instanceof ApiFailedCallback) {
            ((ApiFailedCallback) owner).onApiFailed(code, msg);
        }
    }

    public void notLoginOrTokenInvalid() {
        if (owner instanceof NotLoginCallback) {
            ((NotLoginCallback) owner).notLoginOrTokenInvalid();
        } else {
            onApiFailed(HiResponse.CODE_TOKEN_ERROR, null);
        }
    }
}
