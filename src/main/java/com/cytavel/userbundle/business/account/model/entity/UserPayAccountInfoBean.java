/*
 * Serializable bean with only getters and setters. The same five fields describe either a bound
 * account or the owner's name and ID. Every field starts null until it is set or filled from a
 * reply.
 */
package com.cytavel.userbundle.business.account.model.entity;

import java.io.Serializable;

/** A bound withdrawal account, or the owner's real name and ID to bind one. */
public class UserPayAccountInfoBean implements Serializable {
    private String name;
    private String idCard;
    private String account;
    /**
     * Kept as a string code, as in UserAccountType.
     */
    private String bindingCardType;
    private String accountGuid;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getIdCard() { return idCard; }

    public void setIdCard(String idCard) { this.idCard = idCard; }

    public String getAccount() { return account; }

    public void setAccount(String account) { this.account = account; }

    public String getBindingCardType() { return bindingCardType; }

    public void setBindingCardType(String bindingCardType) { this.bindingCardType = bindingCardType; }

    public String getAccountGuid() { return accountGuid; }

    public void setAccountGuid(String accountGuid) { this.accountGuid = accountGuid; }
}
