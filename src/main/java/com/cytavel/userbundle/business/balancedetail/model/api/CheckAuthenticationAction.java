package com.cytavel.userbundle.business.balancedetail.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/** Whether the logged-in user passed real-name authentication (needed to withdraw). */
@ActionValue("user.account.checkAuthentication")
public class CheckAuthenticationAction extends BaseApiModel {
}
