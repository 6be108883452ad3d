/*
 * A centered red-packet dialog that a touch outside cannot cancel. initViews wires the open, use,
 * close and prize buttons, initParams plays the drop-in and reports the exposure, and receive
 * calls the marketing service in the dialog's own coroutine, then swaps the open button for the
 * prize list. Each user step goes through an open notify method, so subclasses can add listeners
 * while the base listener is still told. The receive result is kept in received and url, which the
 * close and use buttons read.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdDialogRequestService
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.RedPacketReceiveRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPrize
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.hello.pet.R
import kotlinx.coroutines.launch

/**
 * The falling red packet: it drops in with the activity's title; "open" receives it, then its
 * prizes show, each with its own link, and "use" opens the activity's page. Closing before it
 * was received refuses it.
 */
open class FallRedPacketDialog(
    context: Context? = null,
    private val info: RedPacketInfo = RedPacketInfo(),
    private val behavior: HybridAdvertBehavior? = null
) : ActionBaseDialog(Gravity.CENTER, false, context) {

    /**
     * The base listener; each notify call skips it when none is set.
     */
    interface FallRedPacketDialogClickListener {
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)

        fun onRefuse(isReceived: Boolean)

        fun onCloseDialog()

        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
    }

    private var listener: FallRedPacketDialogClickListener? = null
    private val coroutine = CoroutineSupport()
    /**
     * Becomes true only on a successful answer with received set; until then, closing counts as a
     * refusal.
     */
    private var received = false
    /**
     * The activity page from the receive answer, opened by the use button; it stays null until a
     * packet is received.
     */
    private var url: String? = null
    private val prizeAdapter = object : BaseQuickAdapter<RedPacketPrize, BaseViewHolder>(R.layout.ad_item_red_packet_prize, null) {
        override fun convert(helper: BaseViewHolder, item: RedPacketPrize) {
            // The use button's visibility follows whether the prize has a link, and its taps go to
            // the item-child listener set in initViews.
            helper.setText(R.id.prizeName, item.name).setText(R.id.prizeAmount, item.amount)
                .setGone(R.id.prizeUse, !item.url.isNullOrEmpty())
                .addOnClickListener(R.id.prizeUse)
        }
    }

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener?) {
        this.listener = listener
    }

    override fun initViews(): View? {
        val view = View.inflate(context, R.layout.ad_dialog_fall_red_packet, null)
        view.findViewById<TextView>(R.id.redPacketTitle).text = info.title
        view.findViewById<RecyclerView>(R.id.redPacketPrizes).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = prizeAdapter
        }
        prizeAdapter.setOnItemChildClickListener { adapter, child, position ->
            notifyItemChildClick(adapter, child, position)
            // The tap is reported first, then the prize's own link opens, and the dialog stays
            // open.
            Advert.openLink(requireContext(), prizeAdapter.getItem(position)?.url)
        }
        view.findViewById<View>(R.id.redPacketOpen).setOnClickListener { receive(view) }
        view.findViewById<View>(R.id.redPacketUse).setOnClickListener {
            Advert.openLink(requireContext(), url)
            dismiss()
        }
        view.findViewById<View>(R.id.redPacketClose).setOnClickListener {
            // A refusal is reported only before a successful receive; the close itself is reported
            // in every case.
            if (!received) notifyRefuse(false)
            notifyCloseDialog()
            dismiss()
        }
        return view
    }

    override fun setupDialogConfig(dialog: Dialog?) {
    }

    /** Drops in from above and counts as shown. */
    override fun initParams() {
        rootView?.let { view ->
            view.translationY = -resources.displayMetrics.heightPixels / 2f
            view.animate().translationY(0f).setDuration(600).start()
        }
        // A missing activity code is reported as an empty string.
        behavior?.onAdvertExpose(hashMapOf("activityCode" to (info.activityCode ?: "")))
    }

    private fun receive(view: View) {
        behavior?.onAdvertClick(hashMapOf("activityCode" to (info.activityCode ?: "")))
        // Disabled before the request so repeated taps send nothing; after a failed answer it is
        // not enabled again.
        view.findViewById<View>(R.id.redPacketOpen).isEnabled = false
        coroutine.launch {
            val response = AdvertNetClient.getMarketingService(AdDialogRequestService::class.java)
                .receiveRedPacket(RedPacketReceiveRequest(info.activityCode ?: "")).awaitHiResponse()
            val result = response.data
            // A successful response whose data says the packet was not received counts as a
            // failure, like an error response.
            received = response.isSuccess && result?.received == true
            if (received) {
                url = result?.url
                prizeAdapter.setNewData(result?.prizes ?: emptyList())
                view.findViewById<View>(R.id.redPacketOpen).visibility = View.GONE
                view.findViewById<View>(R.id.redPacketPrizes).visibility = View.VISIBLE
                view.findViewById<View>(R.id.redPacketUse).visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
            } else {
                // The server message replaces the title; without a message, the missed text is
                // shown.
                view.findViewById<TextView>(R.id.redPacketTitle).text = response.msg ?: getString(R.string.ad_red_packet_missed)
            }
            // On failure, url keeps its earlier value, which is null on a first try, so
            // hasReuseBtn is false then.
            notifyReceive(received, !url.isNullOrEmpty(), url)
            notifyResponse(received)
        }
    }

    protected open fun notifyReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
        listener?.onReceive(isReceived, hasReuseBtn, url)
    }

    protected open fun notifyRefuse(isReceived: Boolean) {
        listener?.onRefuse(isReceived)
    }

    protected open fun notifyCloseDialog() {
        listener?.onCloseDialog()
    }

    protected open fun notifyItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        listener?.onItemChildClick(adapter, view, position)
    }

    /** Whether receiving succeeded, told once the answer is in. */
    protected open fun notifyResponse(success: Boolean) {
    }

    override fun onDestroy() {
        // Cancels a pending receive so its answer never touches the destroyed views.
        coroutine.cancel()
        super.onDestroy()
    }
}
