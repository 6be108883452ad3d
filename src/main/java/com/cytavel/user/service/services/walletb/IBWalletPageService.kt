package com.cytavel.user.service.services.walletb

/** The user module's wallet-page service for other modules. */
interface IBWalletPageService
