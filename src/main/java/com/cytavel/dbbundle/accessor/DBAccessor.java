package com.cytavel.dbbundle.accessor;

import android.content.Context;

/** The app's stored data: the signed-in user's login (token behind isLogin) and user info. */
public final class DBAccessor {
    private static final DBAccessor INSTANCE = new DBAccessor();
    private final UserAccessor userAccessor = new UserAccessor();

    private DBAccessor() {
    }

    public static DBAccessor getInstance() {
        return INSTANCE;
    }

    /** Called by DBHelper.init once the database is set up. */
    public void init(Context context) {
        userAccessor.init(context);
    }

    public UserAccessor getUserAccessor() {
        return userAccessor;
    }

    public UserAccessor getUserDBAccessor() {
        return userAccessor;
    }

    public UserAccessor getUserInfoAccessor() {
        return userAccessor;
    }

    public UserAccessor getUserInfo() {
        return userAccessor;
    }

    public DBAccessor getDatabase() {
        return this;
    }

    /** Drops the stored user info (the signed-in state stays). */
    public void clearUserData() {
        userAccessor.clearUserInfo();
    }

    /** Drops the stored login (signs the user out locally). */
    public void clearLoginData() {
        userAccessor.clearLoginInfo();
    }
}
