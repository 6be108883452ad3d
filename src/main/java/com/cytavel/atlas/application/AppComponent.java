package com.cytavel.atlas.application;

import android.text.TextUtils;

import com.cytavel.dbbundle.accessor.DBAccessor;

/**
 * The app-wide component that {@link App#component()} hands out.
 */
public class AppComponent {

    /** True while a user is signed in (a login token is stored). */
    public boolean isLogin() {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken());
    }
}
