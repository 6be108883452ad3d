/*
 * Shows the live room's product list in a bottom dialog once the list has been fetched. show
 * records the dismiss callback and starts requestData, which queries the list in a coroutine and
 * hands the result to showProducts on the UI thread. showProducts builds the dialog lazily through
 * createDialog, attaches a fresh adapter and layout manager, shows it and logs an exposure event.
 * The dialog, its RecyclerView and the product list stay in fields between calls, so later
 * requests reuse the dialog unless the close button cleared it.
 */
package com.hello.pet.livefeed.fragment.block.mall.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.livefeed.dataservice.model.PetECProductListRequest
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.reward.PetRewardVideo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 直播间商品列表弹窗
 */
class PetECLiveGoodsDialog(val context: Context, val roomId:String, val cathouseID: String, private var clickCallback: ((product: PetECProduct) -> Unit)? = null) {

    private var dialog: AppCompatDialog? = null

    // 弹窗
    fun show(dismissCb: () -> Unit) {
        context?.run {
            // The context must be an Activity. Nothing is fetched or shown once that Activity is
            // finishing or destroyed.
            if ((context as Activity).isFinishing || context.isDestroyed) return
            // Only the latest callback is kept, and the dismiss listener reads it whenever the
            // dialog closes.
            dismissCallback = dismissCb
            requestData()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    private var dismissCallback: (() -> Unit)? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var products: List<PetECProduct>? = null

    private fun createDialog() {
        // An existing dialog is reused, so its views and dismiss listener are only set up once per
        // dialog instance.
        if (dialog != null) return
        val choicDialog = AppCompatDialog(context, R.style.payDialog)
        choicDialog.setCancelable(true)
        choicDialog.setCanceledOnTouchOutside(true)
        choicDialog.setContentView(R.layout.pet_ec_live_goods_layout)

        dialog = choicDialog
        val window = choicDialog.window!!.apply {
            decorView.setPadding(0, 0, 0, 0)
            // The background is not dimmed, and the sheet sits at the bottom at full width.
            setDimAmount(0f)
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // dialog的listener
        window.decorView.findViewById<View>(R.id.pet_ec_live_goods_dialog_close)
                .setOnClickListener {
                    dialog?.dismiss()
                    // Clearing the field makes the next showProducts build a new dialog. A cancel
                    // by back press or outside touch keeps the old one.
                    dialog = null
                }

        // 其他view
        recyclerView = window.decorView.findViewById<RecyclerView>(R.id.ec_goods_recycler_view)
        setupRecyclerView()

        // setListener
        dialog?.setOnDismissListener {
            dismissCallback?.invoke()
        }
    }

    private fun setupRecyclerView() {
    }

    fun requestData() {
        GlobalScope.launch {
            val petLiveFeedService = PetLiveFeedNetClient.service
            // The stored id falls back to an empty string when the preference file or key is
            // absent.
            val catId = SPHandle.getNamed(context, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
            val request = PetECProductListRequest()
            request.userId = catId
            request.liveRoomId = roomId
            request.catHouseId = cathouseID
            val call = petLiveFeedService.fetchPetECProductList(request)
            val response = call.awaitHiResponse()
            PetRewardVideo.runOnUIThread {
                // On a failed response or null products nothing is shown, so the dismiss callback
                // never runs.
                if (response.isSuccess) {
                    response.data.let {
                        products = it?.products
                        showProducts()
                    }
                }
            }
        }
    }

    private fun showProducts() {
        products?.let { products ->
            try {
                createDialog()
                val adapter = PetECLiveGoodsAdapter(context, products, dialog, clickCallback)
                val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                layoutManager = manager
                recyclerView?.layoutManager = manager
                recyclerView?.adapter = adapter
                dialog?.show()
                var exposePid = ""
                // Joins the product ids with commas, e.g. ids 11, 12 and 13 give "11,12,13".
                for(i in products.indices) {
                    if(i > 0) {
                        exposePid += ","
                    }
                    exposePid += products[i].id
                }
                HiUBT.getInstance().track(ExposeEvent("miaowa", "miaowa_shoppinglive", "miaowa_goodslist", "miaowa_goodslist",1).apply {
                    putBusinessInfo("goodsid", exposePid)
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
