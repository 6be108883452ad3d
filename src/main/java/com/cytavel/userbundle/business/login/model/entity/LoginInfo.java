/*
 * Holds the login response, mapped with Jackson 1 annotations and written back to JSON by
 * JsonUtils in LoginCheckImpl. It is Serializable, so LoginCheckImpl can pass a whole instance
 * through a Bundle to the phone-confirmation page. Constants give the meaning of firstLogin and
 * the string codes of zmxyFreeResult. The nested UserHistoryAccount carries details of an older
 * account.
 */
package com.cytavel.userbundle.business.login.model.entity;

import com.cytavel.userbundle.business.account.model.entity.UserEntityVerify;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginInfo extends UserEntityVerify implements Serializable {

    /**
     * isUserFirstLogin compares against TYPE_LOGIN_FIRST only, so every value other than 1 counts
     * as not first, not just TYPE_LOGIN_NOTFIRST.
     */
    public static final int TYPE_LOGIN_FIRST = 1;
    public static final int TYPE_LOGIN_NOTFIRST = 0;

    /**
     * These codes are strings and are compared with equals; LoginCheckZmFreeImpl checks for the
     * success code.
     */
    public static final String ZMXY_FREE_RESULT_FAIL = "-1"; //授权免押失败
    public static final String ZMXY_FREE_RESULT_NO = "0"; //未授权免押
    public static final String ZMXY_FREE_RESULT_SUCCESS = "1"; //授权免押成功

    private String token;
    private String guid;
    private String key;
    private String ticket;
    private String mobile;
    /**
     * 登录后是否需要重新绑定手机号码
     */
    private String needRebindMobile;

    /**
     * 阿里手机号码
     */
    private String aliMobile;

    /**
     * phone is a field separate from mobile; the login flow reads only mobile.
     */
    private  String id;
    private  String nickname;
    private  String phone;
    private  String avatar;


    //芝麻信用免押结果
    private String zmxyFreeResult;

    /**
     * Stays 0 when the key is absent, which isUserFirstLogin reads as not first.
     */
    private int firstLogin;

    private int loadingSceneCode;
    private int livingSceneCode;

    private String cardRemind;
    /**
     * Binds the JSON key isCard to this field explicitly.
     */
    @JsonProperty("isCard")
    private int isCard;

    /**
     * 1 有老账号
     * 0 无老账号
     */
    private int historyAccountFlag;

    private String userNewId;
    /**
     * Read by two getters, isMockVideoFlag and getMockVideoFlag, both returning this field.
     */
    private boolean mockVideoFlag;
    private String verifyCode;

    public int getIsCard() {
        return isCard;
    }

    public void setIsCard(int isCard) {
        this.isCard = isCard;
    }

    public String getCardRemind() {
        return cardRemind;
    }

    public void setCardRemind(String cardRemind) {
        this.cardRemind = cardRemind;
    }

    public int getHistoryAccountFlag() {
        return historyAccountFlag;
    }

    public void setHistoryAccountFlag(int historyAccountFlag) {
        this.historyAccountFlag = historyAccountFlag;
    }

    public boolean isMockVideoFlag() {
        return mockVideoFlag;
    }

    public int getLoadingSceneCode() {
        return loadingSceneCode;
    }

    /**
     * Reads the isNewUser field declared further down.
     */
    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    /**
     * 是否为新用户
     */
    @JsonProperty("isNewUser")
    private boolean isNewUser;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public boolean getMockVideoFlag() {
        return mockVideoFlag;
    }

    public void setMockVideoFlag(boolean mockVideoFlag) {
        this.mockVideoFlag = mockVideoFlag;
    }

    private String encryptUid;
    private String verifyType;

    /**
     * For example, firstLogin 1 gives true, while 0 or 2 give false.
     */
    public boolean isUserFirstLogin() {
        return firstLogin == TYPE_LOGIN_FIRST;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public String getZmxyFreeResult() {
        return zmxyFreeResult;
    }

    public void setZmxyFreeResult(String zmxyFreeResult) {
        this.zmxyFreeResult = zmxyFreeResult;
    }

    public String getAliMobile() {
        return aliMobile;
    }

    public void setAliMobile(String aliMobile) {
        this.aliMobile = aliMobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getEncryptUid() {
        return encryptUid;
    }

    public String getNeedRebindMobile() {
        return needRebindMobile;
    }

    public void setEncryptUid(String encryptUid) {
        this.encryptUid = encryptUid;
    }

    public void setNeedRebindMobile(String needRebindMobile) {
        this.needRebindMobile = needRebindMobile;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public void setUserNewId(String userNewId) {
        this.userNewId = userNewId;
    }

    public String getUserNewId() {
        return userNewId;
    }

    public int getLivingSceneCode() {
        return livingSceneCode;
    }

    public void setLivingSceneCode(int livingSceneCode) {
        this.livingSceneCode = livingSceneCode;
    }

    public UserHistoryAccount getUserHistoryAccountDTO() {
        return userHistoryAccountDTO;
    }

    public void setUserHistoryAccountDTO(UserHistoryAccount userHistoryAccountDTO) {
        this.userHistoryAccountDTO = userHistoryAccountDTO;
    }

    private UserHistoryAccount userHistoryAccountDTO;


    /**
     * A non-static inner class, so each instance is tied to an enclosing LoginInfo. It is
     * Serializable so it travels with LoginInfo in a Bundle.
     */
    public class UserHistoryAccount implements Serializable {
        private String oldUserNewId;
        private String oldGuid;
        private String oldUserId;
        private String hint;
        private String nickName;
        private String headPortrait;

        public String getOldUserNewId() {
            return oldUserNewId;
        }

        public void setOldUserNewId(String oldUserNewId) {
            this.oldUserNewId = oldUserNewId;
        }

        public String getOldGuid() {
            return oldGuid;
        }

        public void setOldGuid(String oldGuid) {
            this.oldGuid = oldGuid;
        }

        public String getOldUserId() {
            return oldUserId;
        }

        public void setOldUserId(String oldUserId) {
            this.oldUserId = oldUserId;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }
    }


}
