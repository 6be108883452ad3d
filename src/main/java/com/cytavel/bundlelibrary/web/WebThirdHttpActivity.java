/*
 * Hosts the fragment for pages entered from an outside scheme, which also logs visited urls, in
 * the same way as the plain web activity. Back presses go to that fragment first, and the status
 * bar is styled on start and reset on destroy.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils;

public class WebThirdHttpActivity extends BaseBackActivity {
    private static final String FRAGMENT_TAG = "TAG_WEB_HTTP_FRAGMENT";
    private WebThridHttpFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        WebStatusBarUtils.applyStatusBar(getIntent().getExtras(), this);
        fragment = (WebThridHttpFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            // Created only when no fragment was restored under the tag, so recreation keeps the
            // existing page.
            fragment = new WebThridHttpFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.http_root_view, fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment finishes this activity itself and returns true, so default back handling
        // runs only when no fragment exists.
        if (fragment == null || !fragment.onBackPressedHandle()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		WebStatusBarUtils.resetStatusBar(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.bl_activity_webhttp;
    }

}
