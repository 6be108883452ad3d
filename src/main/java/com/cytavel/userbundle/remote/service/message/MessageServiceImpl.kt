/*
 * Implements IUserMessageService with no body, so the interface's default members apply.
 */
package com.cytavel.userbundle.remote.service.message

import com.cytavel.user.service.services.message.IUserMessageService

class MessageServiceImpl : IUserMessageService
