/*
 * Implements IBWalletPageService with no body, so the interface's default members apply.
 */
package com.cytavel.userbundle.remote.service.walletpage

import com.cytavel.user.service.services.walletb.IBWalletPageService

class BWalletPageServiceImpl : IBWalletPageService
