/*
 * Holds one saved login account as a nullable account string plus a Date, with plain getters and
 * setters; extending DBFlow's BaseModel lets instances be saved and loaded through that library.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * 登录账号
 *
 */
public class LoginAccountNewTable extends BaseModel {

    /**
     * Unquoted form of the table name that LoginAccountNewTable_Adapter returns in backticks.
     */
    public static final String TABLE_NAME = "login_account";

    /**
     * 登录账号
     */
    private String account;

    private Date date;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
