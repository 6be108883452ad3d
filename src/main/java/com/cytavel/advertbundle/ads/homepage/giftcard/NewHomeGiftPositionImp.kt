package com.cytavel.advertbundle.ads.homepage.giftcard

import com.cytavel.advertbundle.ads.homepage.HomeOperationPosView
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum

/** The home gift position of the composed home page: the home LBS operation position. */
class NewHomeGiftPositionImp : HomeOperationPosView(OperationalPosTypeEnum.MAIN_LBS_BIKE)
