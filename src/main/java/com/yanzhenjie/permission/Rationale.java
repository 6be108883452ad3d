package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Asked before re-requesting permissions the user denied once: explain, then call
 * executor.execute() to request again or executor.cancel() to give up.
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
