/*
 * Implements IUserInfoRemoteService with no body, so the interface's default members apply.
 */
package com.cytavel.userbundle.remote.service.account.userinfo

import com.cytavel.user.service.services.account.userinfo.IUserInfoRemoteService

class UserInfoRemoteServiceImpl : IUserInfoRemoteService
