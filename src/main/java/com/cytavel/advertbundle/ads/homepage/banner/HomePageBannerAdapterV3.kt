package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import com.cytavel.advertbundle.ads.homepage.HomeOperationPosView
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.basepos.OperationPos

/** The home top banner card of the 3.0 composed home page, preloaded when it can be. */
class HomePageBannerAdapterV3 : HomeOperationPosView(OperationalPosTypeEnum.MAIN_TOP_BANNER_VIEW) {
    override fun load(context: Context, onLoaded: (OperationPos) -> Unit) = HomePageBannerAdCardPreload.get().take(context, onLoaded)
}
