package com.cytavel.user.service.services.account.userinfo

/** User info access handed out by IUserAccountService. */
interface IUserInfoRemoteService
