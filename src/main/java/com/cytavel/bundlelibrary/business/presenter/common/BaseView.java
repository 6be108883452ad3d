package com.cytavel.bundlelibrary.business.presenter.common;

import android.content.Intent;

/**
 * The screen a presenter drives: it can close itself and hand a result back to its caller.
 */
public interface BaseView {

    void finish();

    void setResult(int resultCode, Intent data);
}
