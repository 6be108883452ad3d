package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The home page's bottom positions of a bike type. */
@ActionValue("platform.index.operationPos")
class BottomPosRequest(val bikeType: Int) : BaseApiModel()
