package com.cytavel.user.service.services.message

/** The user module's message-centre service for other modules. */
interface IUserMessageService
