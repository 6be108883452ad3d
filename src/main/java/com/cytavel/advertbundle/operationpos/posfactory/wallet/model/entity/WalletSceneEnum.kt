package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

/** Which wallet position a WalletOperationPos shows. */
enum class WalletSceneEnum {
    WALLET_BUY_CARD,
    WALLET_BOTTOM_BANNER
}
