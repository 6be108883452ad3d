package com.cytavel.userbundle.business.balancedetail.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** Asks to withdraw the withdrawable balance; the reply's settleAmount is the amount under review. */
@ActionValue("user.wallet.withdraw")
public class WithdrawAction extends BaseApiModel {
}
