/*
 * Base activity that attaches a context wrapped by SystemUtils.wrapContext, skips saving instance
 * state, and offers a helper to hide the soft keyboard from the focused view.
 */
package com.cytavel.allpay.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.allpay.utils.SystemUtils;

/**
 * 基础Activity，提供软键盘隐藏
 */
public abstract class AllPayAbstractFragmentActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SystemUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * super is not called, so the framework saves no view or fragment state for these activities.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    protected void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without a focused view there is no window token, so nothing is hidden.
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
