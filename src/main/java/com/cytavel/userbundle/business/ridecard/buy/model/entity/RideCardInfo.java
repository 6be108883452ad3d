/*
 * Holds one ride card's state as read from JSON by Jackson: purchase and invite flags, a status
 * code, the platform, remaining days, expiry values and a list of RideCardRight entries. The
 * fields are protected, so Jackson reaches them through the public is/get/set pairs, and those
 * accessor names fix the JSON property names. The status and platform constants are tied to
 * cardStatus and platform by name only, and nothing in the class checks either field against them.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * ignoreUnknown lets JSON keys with no matching property pass without an error; their values are
 * discarded rather than kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardInfo implements Serializable {

    public static final int STATUS_CARD_NOALLOW = 0;//审核不通过

    public static final int STATUS_CARD_PASS = 1;//审核通过

    public static final int STATUS_CARD_FREEZE = 2;//冻结中

    public static final int STATUS_CARD_USE = 3;//使用中

    public static final int STATUS_CARD_UN_USE = 4;//未使用

    /**
     * Platform codes; the class never validates platform, so any int from JSON is stored as is.
     */
    public static final int TYPE_PLATFORM_DEFAULT = 0;
    public static final int TYPE_PLATFORM_ALI = 1;//支付宝
    public static final int TYPE_PLATFORM_APP = 2;

    protected boolean canBuy;//是否可以购买

    /**
     * The STATUS_CARD_* constants define five codes, 0 to 4, including in-use and unused states
     * beyond the three named in this comment.
     */
    protected int cardStatus;//卡状态(审核通过/审核失败/冻结中)

    protected int platform;

    protected long remainDays;//余值天数

    /**
     * Null when the JSON has no such key; getCardRights hands back this same list, so changes a
     * caller makes to it also show up here.
     */
    protected List<RideCardRight> cardRights;//卡权益

    protected int rideFreeTime;//骑行免费时间

    protected String cardName;//卡名

    /**
     * Stored as a long while expireDateIfRefundDeposit below is an int, so the two cannot be
     * assumed to share one unit or range.
     */
    protected long expireDate;//卡的到期时间

    protected String cardTitle;

    protected String cardDesc;//描述文案

    protected int packageStatus;

    protected boolean showExpireRemind;//周卡到期是否需要提醒

    protected int expireDateIfRefundDeposit;

    protected boolean canInvite;

    /**
     * Boolean getters use the is prefix, so Jackson names these properties canBuy,
     * showExpireRemind and canInvite, which match the field names.
     */
    public boolean isCanBuy() {
        return canBuy;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(long remainDays) {
        this.remainDays = remainDays;
    }

    public List<RideCardRight> getCardRights() {
        return cardRights;
    }

    public void setCardRights(
        List<RideCardRight> cardRights) {
        this.cardRights = cardRights;
    }

    public int getRideFreeTime() {
        return rideFreeTime;
    }

    public void setRideFreeTime(int rideFreeTime) {
        this.rideFreeTime = rideFreeTime;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public int getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(int packageStatus) {
        this.packageStatus = packageStatus;
    }

    public boolean isShowExpireRemind() {
        return showExpireRemind;
    }

    public void setShowExpireRemind(boolean showExpireRemind) {
        this.showExpireRemind = showExpireRemind;
    }

    public int getExpireDateIfRefundDeposit() {
        return expireDateIfRefundDeposit;
    }

    public void setExpireDateIfRefundDeposit(int expireDateIfRefundDeposit) {
        this.expireDateIfRefundDeposit = expireDateIfRefundDeposit;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }
}
