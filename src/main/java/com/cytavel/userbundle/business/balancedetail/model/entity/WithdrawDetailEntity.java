/*
 * Holds withdrawal page data parsed from a server response, with Jackson filling the fields and
 * skipping unknown JSON properties. The setters come in two styles: the account, rule, limit and
 * times setters return this and can be chained, while the rest return void.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawDetailEntity implements Serializable {
    private String aliPayAccount;
    private String aliPayAccountId;
    private String aliPayName;
    private String ruleUrl;
    private String giveAmount;
    private String maxAmount;
    /**
     * A primitive, so it reads 0 rather than null when the response leaves it out.
     */
    private int times;

    private String settleAmount;//提现金额

    private String certificateType;//用户的证件类型
    private String firstSixOfIdCard;//用户的证件号前六位
    /**
     * Also a primitive, so it defaults to false when absent.
     */
    private boolean checkNeedCollectUserInfo;//用户是否需要补充信息

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getFirstSixOfIdCard() {
        return firstSixOfIdCard;
    }

    public void setFirstSixOfIdCard(String firstSixOfIdCard) {
        this.firstSixOfIdCard = firstSixOfIdCard;
    }

    public boolean isCheckNeedCollectUserInfo() {
        return checkNeedCollectUserInfo;
    }

    public void setCheckNeedCollectUserInfo(boolean checkNeedCollectUserInfo) {
        this.checkNeedCollectUserInfo = checkNeedCollectUserInfo;
    }

    /**
     * Declared below the identity accessors but ordinary properties like the rest, with void
     * setters.
     */
    private String auditURL;
    private String auditInfo;

    public String getSettleAmount() {
        return settleAmount;
    }

    /**
     * Returns void, so unlike setAliPayAccount it cannot be chained.
     */
    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public String getAliPayAccount() {
        return aliPayAccount;
    }

    /**
     * Returns this so setters can be chained in one expression, e.g. new
     * WithdrawDetailEntity().setAliPayName(name).setTimes(3).
     */
    public WithdrawDetailEntity setAliPayAccount(String aliPayAccount) {
        this.aliPayAccount = aliPayAccount;
        return this;
    }

    public String getAliPayAccountId() {
        return aliPayAccountId;
    }

    public WithdrawDetailEntity setAliPayAccountId(String aliPayAccountId) {
        this.aliPayAccountId = aliPayAccountId;
        return this;
    }

    public String getAliPayName() {
        return aliPayName;
    }

    public WithdrawDetailEntity setAliPayName(String aliPayName) {
        this.aliPayName = aliPayName;
        return this;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public WithdrawDetailEntity setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
        return this;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public WithdrawDetailEntity setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
        return this;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public WithdrawDetailEntity setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
        return this;
    }

    public int getTimes() {
        return times;
    }

    public WithdrawDetailEntity setTimes(int times) {
        this.times = times;
        return this;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public String getAuditURL() {
        return auditURL;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public void setAuditURL(String auditURL) {
        this.auditURL = auditURL;
    }
}
