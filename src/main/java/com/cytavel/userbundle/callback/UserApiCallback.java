/*
 * Base ApiCallback for user-module requests that handles failure and cancel. If the given Context
 * is also a LoadingView, its loading indicator is hidden, and on failure the message is shown as a
 * toast. Subclasses supply the remaining callback methods.
 */
package com.cytavel.userbundle.callback;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.corebundle.net.command.inter.ApiCallback;

public abstract class UserApiCallback<Result>  implements ApiCallback<Result> {

    private Context context;

    public UserApiCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailed(int code, String message) {
        if (context instanceof LoadingView) {
            ((LoadingView) context).hideLoading();
        }

        SysUtils.showToast(this.context, message);
    }

    @Override
    public void onCanceled() {
        if (context instanceof LoadingView) {
            ((LoadingView) context).hideLoading();
        }
    }

    /**
     * Always returns false, so this callback never reports itself as destroyed.
     */
    @Override
    public boolean isDestroy() {
        return false;
    }
}
