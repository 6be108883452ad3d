/*
 * Plain DBFlow model for one row of the uinfo table, holding a user id string and an integer
 * account status behind getters and setters.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserInfoNewTable extends BaseModel {
    public final static String TABLE_NAME = "uinfo";

    private String userId;

    private int accountStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }
}
