/*
 * Enumerates the two bindable withdrawal account kinds. Each carries the string code kept as
 * bindingCardType, a display name and a drawable icon id.
 */
package com.cytavel.userbundle.business.account.model.entity;

import com.hello.pet.R;

/** Kinds of withdrawal account a user can bind, with their server code, name and icon. */
public enum UserAccountType {
    ALI_ACCOUNT("1", "支付宝", R.drawable.user_account_alipay_icon),
    BANK_ACCOUNT("2", "银行卡", R.drawable.user_account_bank_icon);

    /**
     * The codes are strings, matching the String bindingCardType fields of BindCardRequest and
     * UserPayAccountInfoBean.
     */
    private final String bindingCardType;
    private final String accountName;
    private final int resourceId;

    UserAccountType(String bindingCardType, String accountName, int resourceId) {
        this.bindingCardType = bindingCardType;
        this.accountName = accountName;
        this.resourceId = resourceId;
    }

    public String getBindingCardType() {
        return bindingCardType;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getResourceId() {
        return resourceId;
    }
}
