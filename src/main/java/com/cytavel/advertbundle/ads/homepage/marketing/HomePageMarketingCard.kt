package com.cytavel.advertbundle.ads.homepage.marketing

import com.cytavel.advertbundle.ads.homepage.HomeOperationPosCard
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum

/** The home marketing (big sale, module adv_big_sale) card: the home bottom operation banners. */
class HomePageMarketingCard : HomeOperationPosCard(OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_BIKE)
