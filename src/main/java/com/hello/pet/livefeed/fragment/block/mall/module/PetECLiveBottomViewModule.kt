/*
 * Adapts the inherited live bottom bar for a shopping live stream: it hides four inherited entry
 * views, shows a goods list icon, and opens a goods dialog when the icon is tapped. Clicking a
 * product in the dialog tracks a click event and broadcasts the product to other modules through
 * notifyData. The goodsDialog field holds the open dialog and also guards against opening a second
 * one: it is set when the dialog opens and cleared in the dismiss callback. Incoming notifications
 * close the dialog when the stream finishes and refresh it when the product list changes.
 */
package com.hello.pet.livefeed.fragment.block.mall.module

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.mall.dialog.PetECLiveGoodsDialog
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.isVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetECLiveBottomViewModule constructor(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetLiveBottomViewModule(container, iPetFlowView) {

    var goodsListIcon: View? = null
    /**
     * Non-null only while a dialog is showing, because the dismiss callback passed to show sets it
     * back to null.
     */
    var goodsDialog: PetECLiveGoodsDialog? = null

    override fun initView() {
        super.initView()
        view.findViewById<View>(R.id.ll_share_earn_money)?.hide()
        view.findViewById<View>(R.id.ll_change_camera)?.hide()
        view.findViewById<View>(R.id.ll_feed)?.hide()
        view.findViewById<View>(R.id.ll_enter_cat_house)?.hide()

        goodsListIcon = view.findViewById<View>(R.id.ll_ec_live_gods_list)?.apply {
            this.show()
        }

        goodsListIcon?.clickWithTrigger {
            GlobalScope.launch(Dispatchers.Main) {
                showProductsDialog()
            }
        }
    }

    private fun showProductsDialog() {
        // A repeat tap while the dialog is open does nothing.
        if (goodsDialog != null) {
            return
        }

        val liveBlockData = fetchCurrentBlockData()?.blockData
        // Missing block data gives empty ids; the dialog still opens.
        val liveID = liveBlockData?.id ?: ""
        val catID = liveBlockData?.catHouseId ?: ""
        // The trailing lambda runs once for each product click, with it as the clicked product.
        goodsDialog = PetECLiveGoodsDialog(context!!, liveID, catID) {
            val productClickEvent =
                ClickButtonEvent(
                    "miaowa",
                    "miaowa_shoppinglive",
                    "miaowa_goodslist"
                ).apply {
                    putBusinessInfo("goodsid", it.id)
                }
            HiUBT.getInstance().track(productClickEvent)

            notifyData(PetModuleData().apply {
                dataType = "pet.ec.live.product.click"
                data = it
            })
        }.apply {
            this.show {
                // Clearing the field here lets the next icon tap build a fresh dialog.
                this@PetECLiveBottomViewModule.goodsDialog = null
                Log.d("pet", "good dialog dismiss")
            }
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        when (petModuleData.dataType) {
            "pet.ec.live.finish.notify" -> {
                GlobalScope.launch(Dispatchers.Main) {
                    view.hide()
                    goodsDialog?.dismiss()
                }
            }
            "pet.ec.live.products.change" -> {
                Log.d("pet", "receive product chenged " + goodsDialog)
                // Refresh only when a dialog is open and the bar is still visible, so nothing is
                // requested after the finish notice has hidden the view.
                if (goodsDialog != null) {
                    GlobalScope.launch(Dispatchers.Main) {
                        if (view.isVisible()) {
                            goodsDialog?.requestData()
                        }
                    }
                }
            }
        }
    }
}
