/*
 * Implements IPinCodeService with no body, so the interface's default members apply.
 */
package com.cytavel.userbundle.remote.clip

import com.cytavel.user.service.services.clip.IPinCodeService

class PinCodeServiceImpl : IPinCodeService
