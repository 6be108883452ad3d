package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

/** The wallet page's positions: the card offer, and the bottom banners (left, right). */
data class WalletPosBean(
    var walletCardOperationPos: WalletCardOperationPos? = null,
    var walletOperationPos: ArrayList<WalletBottomBannerInfo>? = null
)

data class WalletCardOperationPos(
    var guid: String? = null,
    var title: String? = null,
    var frontTitle: String? = null,
    var btnTitle: String? = null,
    var linkUrl: String? = null
)

data class WalletBottomBannerInfo(
    var guid: String? = null,
    var title: String? = null,
    var posPicUrl: String? = null,
    var linkUrl: String? = null
)
