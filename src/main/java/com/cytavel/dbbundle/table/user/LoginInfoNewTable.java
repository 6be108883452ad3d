/*
 * Holds one login-info record as five independent nullable strings, info1 through info5, each with
 * a plain getter and setter; extending DBFlow's BaseModel lets an instance be persisted through
 * that library.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 登录信息记录表
 *
 */
public class LoginInfoNewTable extends BaseModel {

    /**
     * Unquoted table name for this record type.
     */
    public static final String TABLE_NAME = "login_info";

    private String info1;

    private String info2;

    private String info3;

    private String info4;

    private String info5;

    public String getInfo1() {
        return info1;
    }

    public void setInfo1(String info1) {
        this.info1 = info1;
    }

    public String getInfo2() {
        return info2;
    }

    public void setInfo2(String info2) {
        this.info2 = info2;
    }

    public String getInfo3() {
        return info3;
    }

    public void setInfo3(String info3) {
        this.info3 = info3;
    }

    public void setInfo4(String info4) {
        this.info4 = info4;
    }

    public String getInfo4() {
        return info4;
    }

    public void setInfo5(String info5) {
        this.info5 = info5;
    }

    public String getInfo5() {
        return info5;
    }
}
