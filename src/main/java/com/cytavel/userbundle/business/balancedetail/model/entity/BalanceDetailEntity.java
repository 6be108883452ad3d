/*
 * Holds the balance summary parsed from a server response. Jackson maps the fields and ignores
 * unknown JSON properties, so extra server fields do not fail parsing.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BalanceDetailEntity implements Serializable {
    /**
     * chargeAmount 充值余额
     * giveAmount 赠送余额
     * accountBalance 账户总额
     * showWithdraw 是否展示可提现
     * settleAmount 可提现金额
     * errorMsgList 异常文本列表
     */
    private String chargeAmount;
    /**
     * Amounts are kept as strings, so they stay in the server's format and are never parsed here.
     */
    private String giveAmount;
    private String accountBalance;
    /**
     * A primitive, so it defaults to false when the response omits it.
     */
    private boolean showWithdraw;
    /**
     * Stays null when the response omits it, so readers need a null check.
     */
    private List<String> errorMsgList;
    private String settleAmount;

    public String getChargeAmount() {
        return chargeAmount;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public boolean isShowWithdraw() {
        return showWithdraw;
    }

    public List<String> getErrorMsgList() {
        return errorMsgList;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setShowWithdraw(boolean showWithdraw) {
        this.showWithdraw = showWithdraw;
    }

    public void setErrorMsgList(List<String> errorMsgList) {
        this.errorMsgList = errorMsgList;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }
}
