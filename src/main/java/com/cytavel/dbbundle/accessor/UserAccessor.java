package com.cytavel.dbbundle.accessor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cytavel.dbbundle.table.user.LoginAccountNewTable;
import com.cytavel.dbbundle.table.user.LoginInfoNewTable;
import com.cytavel.dbbundle.table.user.UserInfoNewTable;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * The signed-in user. The login is one row of login_info (userid = guid, token, key, ticket,
 * userNewId); the whole login JSON as saved is kept in the "db_user_info" preferences; every
 * mobile that signed in is a row of login_account.
 */
public class UserAccessor {
    private static final String PREFS = "db_user_info";
    private static final String KEY_USER_INFO = "user_info_json";
    private Context context;

    void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private LoginInfoNewTable login() {
        try {
            return new Select().from(LoginInfoNewTable.class).querySingle();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Saves the login of a signed-in user (the login JSON: token, guid, key, ticket, userNewId,
     * id...). It replaces any earlier login.
     */
    public void saveUserInfo(String loginJson) {
        if (TextUtils.isEmpty(loginJson)) return;
        JSONObject json;
        try {
            json = new JSONObject(loginJson);
        } catch (Exception e) {
            return;
        }
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString(KEY_USER_INFO, loginJson).apply();
        Delete.tables(LoginInfoNewTable.class);
        LoginInfoNewTable row = new LoginInfoNewTable();
        row.setInfo1(json.optString("guid", null));
        row.setInfo2(json.optString("token", null));
        row.setInfo3(json.optString("key", null));
        row.setInfo4(json.optString("ticket", null));
        row.setInfo5(json.optString("userNewId", null));
        row.save();
        if (row.getInfo1() != null) {
            UserInfoNewTable user = new UserInfoNewTable();
            user.setUserId(row.getInfo1());
            user.setAccountStatus(json.optInt("accountStatus", 0));
            user.save();
        }
    }

    /** Remembers the mobile number that signed in (the newest is the account). */
    public void saveMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) return;
        LoginAccountNewTable account = new LoginAccountNewTable();
        account.setAccount(mobile);
        account.setDate(new Date());
        account.save();
    }

    /** The signed-in user's mobile was rebound: the saved login and the newest account take it. */
    public void saveBoundMobile(String mobile) {
        String json = getUserInfoJson();
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(mobile)) return;
        try {
            saveUserInfo(new JSONObject(json).put("mobile", mobile).put("phone", mobile).toString());
        } catch (Exception e) {
            return;
        }
        saveMobile(mobile);
    }

    public String getToken() {
        LoginInfoNewTable row = login();
        return row == null ? null : row.getInfo2();
    }

    public String getUserToken() {
        return getToken();
    }

    public String getUserId() {
        LoginInfoNewTable row = login();
        return row == null ? null : row.getInfo1();
    }

    public String getGuid() {
        return getUserId();
    }

    public String getUserGuid() {
        return getUserId();
    }

    public String getKey() {
        LoginInfoNewTable row = login();
        return row == null ? null : row.getInfo3();
    }

    public String getTicket() {
        LoginInfoNewTable row = login();
        return row == null ? null : row.getInfo4();
    }

    public String getUserNewId() {
        LoginInfoNewTable row = login();
        return row == null ? null : row.getInfo5();
    }

    /** The user's code: the "id" of the saved login. */
    public String getUserCode() {
        String json = getUserInfoJson();
        if (TextUtils.isEmpty(json)) return null;
        try {
            String id = new JSONObject(json).optString("id", null);
            return TextUtils.isEmpty(id) ? null : id;
        } catch (Exception e) {
            return null;
        }
    }

    public String getUserInfoJson() {
        if (login() == null) return null;
        SharedPreferences p = prefs();
        return p == null ? null : p.getString(KEY_USER_INFO, null);
    }

    public String getLoginInfoJson() {
        return getUserInfoJson();
    }

    /** The mobile number that signed in last. */
    public String getAccount() {
        try {
            List<LoginAccountNewTable> all = new Select().from(LoginAccountNewTable.class).queryList();
            LoginAccountNewTable newest = null;
            for (LoginAccountNewTable a : all) {
                if (newest == null || (a.getDate() != null && (newest.getDate() == null || a.getDate().after(newest.getDate())))) newest = a;
            }
            return newest == null ? null : newest.getAccount();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void clearLoginInfo() {
        Delete.tables(LoginInfoNewTable.class);
    }

    public void clearUserInfo() {
        Delete.tables(UserInfoNewTable.class);
        SharedPreferences p = prefs();
        if (p != null) p.edit().remove(KEY_USER_INFO).apply();
    }

    /** Signs the user out locally: drops login and user info. */
    public void logout() {
        clearLoginInfo();
        clearUserInfo();
    }
}
