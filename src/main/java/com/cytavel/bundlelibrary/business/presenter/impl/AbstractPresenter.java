package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.networking.http.core.callback.ApiFailedCallback;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.rxlifecycle.RxLifecycleInterop;

/**
 * Default presenter: keeps the context and the view's error channel, remembers when it was
 * destroyed, and turns failed or cancelled calls into the view's loading/error state.
 */
public abstract class AbstractPresenter implements BasePresenter, ApiFailedCallback {

    protected Context context;
    private ErrorMessageView errorMessageView;
    private boolean destroy;
    /** Scope of the presenter's calls (main thread); cancelled when the presenter is destroyed. */
    protected final CoroutineSupport coroutine = new CoroutineSupport();
    /** The screen's lifecycle when the context is one (an activity), else null. */
    protected LifecycleOwner lifecycleOwner;

    public AbstractPresenter(Context context, ErrorMessageView errorMessageView) {
        this.context = context;
        this.errorMessageView = errorMessageView;
        this.lifecycleOwner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        destroy = true;
        coroutine.cancel();
    }

    /** Disposes a call when the screen is destroyed; unbound when the context has no lifecycle. */
    protected <T> AutoDisposeConverter<T> autoDispose() {
        return lifecycleOwner == null ? AutoDispose.<T>autoDisposable(ScopeProvider.UNBOUND)
                : AutoDispose.<T>autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(lifecycleOwner)));
    }

    /** Hides the view's loading indicator, when the view shows one. */
    protected void hideLoadingView() {
        if (!destroy && errorMessageView instanceof LoadingView) {
            ((LoadingView) errorMessageView).hideLoading();
        }
    }

    @Override
    public void onLowMemory() {
    }

    public boolean isDestroy() {
        return destroy;
    }

    /**
     * Hides the view's loading and shows the message; nothing happens once destroyed.
     */
    public void onFailed(int errorCode, String errorMsg) {
        if (destroy || errorMessageView == null) {
            return;
        }
        if (errorMessageView instanceof LoadingView) {
            ((LoadingView) errorMessageView).hideLoading();
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            errorMessageView.showError(errorMsg);
        }
    }

    /** A failed gateway call awaited with this presenter as its callback (awaitHiResponse(this)). */
    @Override
    public void onApiFailed(int code, String msg) {
        onFailed(code, msg);
    }

    public void onCanceled() {
        if (!destroy && errorMessageView instanceof LoadingView) {
            ((LoadingView) errorMessageView).hideLoading();
        }
    }

    protected String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    protected String getString(@StringRes int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public Context getContext() {
        return context;
    }
}
