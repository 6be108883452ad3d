/*
 * Maps each operation position type to a new concrete position bound to the given context. The
 * when is used as an expression with no else branch, so it must cover every enum constant. Adding
 * a constant to OperationalPosTypeEnum therefore fails to compile until it gets a branch here.
 * Several types share one class, and the wallet and pay types pass a scene value that selects the
 * variant inside that class.
 */
package com.cytavel.advertbundle.operationpos.posfactory

import android.content.Context

import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum.*
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.BottomOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.BusOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.LbsOptPos
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.TopBannerOptPos
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.TransitCodeOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.pay.PayOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.pay.PaySceneEnum
import com.cytavel.advertbundle.operationpos.posfactory.wallet.WalletOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletSceneEnum

object OperationalPosFactory {


    /**
     * Returns a new object on every call and caches nothing, so the caller must set title, ids,
     * bike type and bundle each time, as OperationalPosHelper.load does.
     */
    fun createPos(context: Context, posTypeEnum: OperationalPosTypeEnum): OperationPos {
        return when (posTypeEnum) {
            MAIN_TOP_BANNER_VIEW -> TopBannerOptPos(context)
            // All six LBS types build the same LbsOptPos. Any difference between them has to come
            // from fields the caller sets afterwards, such as bikeType.
            MAIN_LBS_BIKE,
            MAIN_LBS_EBIKE,
            MAIN_LBS_TAXI,
            MAIN_LBS_HITCH_DRIVER,
            MAIN_LBS_HITCH_PASSENGER,
            MAIN_LBS_CHANGE_BATTERY-> LbsOptPos(context)
            // Both bike bottom banners share BottomOperationPos, which sends bikeType in its
            // request, so that value must be set before loading.
            MAIN_BOTTOM_BANNER_BIKE,
            MAIN_BOTTOM_BANNER_EBIKE -> BottomOperationPos(context)
            MAIN_BOTTOM_BANNER_TRANSIT_CODE -> TransitCodeOperationPos(context)
            MAIN_BOTTOM_BANNER_BUS -> BusOperationPos(context)
            // The two wallet types differ only in the WalletSceneEnum passed here. Likewise, the
            // four pay types below differ only in their PaySceneEnum.
            WALLET_BUY_CARD_VIEW -> WalletOperationPos(context,WalletSceneEnum.WALLET_BUY_CARD)
            WALLET_BOTTOM_BANNER_VIEW -> WalletOperationPos(context,WalletSceneEnum.WALLET_BOTTOM_BANNER)
            PAY_BALANCE_RECHARGE_BANNER_VIEW -> PayOperationPos(context,PaySceneEnum.BALANCE_RECHARGE)
            PAY_BALANCE_WITHDRAWAL_BANNER_VIEW -> PayOperationPos(context,PaySceneEnum.BALANCE_WITHDRAWAL)
            PAY_RED_PACKET_WITHDRAWAL_BANNER_VIEW -> PayOperationPos(context,PaySceneEnum.RED_PACKET_WITHDRAWAL)
            PAY_SWITCH_TO_BALANCE_BANNER_VIEW -> PayOperationPos(context,PaySceneEnum.SWITCH_TO_BALANCE)
        }
    }

}
