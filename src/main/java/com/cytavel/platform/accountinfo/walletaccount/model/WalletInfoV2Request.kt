/*
 * Request body for the V2 wallet account action.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.wallet.accountV2")
class WalletInfoV2Request : BaseApiModel() {
    /**
     * Unlike the first version, both codes are read from the LocationManager singleton when the
     * request is constructed.
     */
    var cityCode = LocationManager.getInstance().cityCode
    var adCode = LocationManager.getInstance().adCode
}
