package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

/** The home page's bottom positions: groups of type 4 (main banner) and 5 (sub banners). */
data class BottomPosBean(var indexOperationPos: List<BottomBannerGroup>? = null)

data class BottomBannerGroup(var posType: Int = 0, var advertItems: List<BottomBannerItems>? = null)

/** One banner: its id, title, picture and link. */
data class BottomBannerItems(
    var guid: String? = null,
    var title: String? = null,
    var posPicUrl: String? = null,
    var url: String? = null
)
