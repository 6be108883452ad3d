package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import com.cytavel.advertbundle.ads.homepage.HomeOperationPosCard
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.basepos.OperationPos

/** The home top banner as a card-engine card (module homepage_banner_3), preloaded when it can be. */
class HomePageBannerCard : HomeOperationPosCard(OperationalPosTypeEnum.MAIN_TOP_BANNER_VIEW) {
    override fun load(context: Context, onLoaded: (OperationPos) -> Unit) = HomePageBannerAdCardPreload.get().take(context, onLoaded)
}
