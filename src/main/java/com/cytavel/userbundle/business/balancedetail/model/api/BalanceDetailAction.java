package com.cytavel.userbundle.business.balancedetail.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** The logged-in user's balances (recharged, gift, total, withdrawable). */
@ActionValue("user.wallet.balanceDetail")
public class BalanceDetailAction extends BaseApiModel {
}
