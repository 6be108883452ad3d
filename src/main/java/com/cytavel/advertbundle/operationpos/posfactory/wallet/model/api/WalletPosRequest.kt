package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The wallet page's positions for the logged-in user. */
@ActionValue("platform.wallet.operationPos")
class WalletPosRequest : BaseApiModel()
