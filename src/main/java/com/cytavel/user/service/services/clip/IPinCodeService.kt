package com.cytavel.user.service.services.clip

/** The pin-code (clipboard command) service the user module offers other modules. */
interface IPinCodeService
