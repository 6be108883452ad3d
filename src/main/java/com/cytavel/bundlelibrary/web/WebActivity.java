/*
 * Hosts one web fragment inside the activity layout. It either builds the fragment from the launch
 * intent's extras or reuses the one the fragment manager restored under a fixed tag. Later intents
 * and back presses go to that fragment, and the status bar is styled from the extras on start and
 * reset on destroy.
 */
package com.cytavel.bundlelibrary.web;

import android.content.Intent;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils;

public class WebActivity extends BaseActivity {
    //---web mode define---

    //默认web mode
    public static int modeDefault = 0;
    //炫彩布局mode
    public static int modeFlat = 1;
    //折扣、电子券mode
    public static int modeDiscount = 2;
    //topbar非展示
    public static int modeTopbarGone = 3;

    private static final String TAG = "WebActivity";
    private static final String FRAGMENT_TAG = "TAG_WEB_HTTP_FRAGMENT";
    private WebFragment fragment;

    @Override
    protected void init() {
        super.init();
        WebStatusBarUtils.applyStatusBar(getIntent().getExtras(), this);
        // After recreation the manager already holds the fragment under this tag, so it is reused
        // and given the current extras instead of being rebuilt.
        fragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        if (fragment == null) {
            fragment = WebFragment.newInstance(getIntent().getExtras());
        } else {
            fragment.processBundle(getIntent().getExtras());
        }
        // Committed synchronously so the fragment is attached before init returns, even after
        // state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.http_root_view, fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragment != null) {
            fragment.processBundle(intent.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when the fragment is missing or detached, or when it
        // reports that it did not consume the press.
        if (fragment == null || !fragment.isAdded() || !fragment.handleOnBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebStatusBarUtils.resetStatusBar(this);
    }

    public WebFragment getFragment() {
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.bl_activity_webhttp;
    }

}
