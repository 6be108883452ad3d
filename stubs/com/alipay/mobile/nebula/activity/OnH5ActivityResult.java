package com.alipay.mobile.nebula.activity;

import android.content.Intent;

/** Stand-in for mPaaS Nebula: a listener for activity results of H5 pages. */
public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent data);
}
