/*
 * Each bind fills the name and description, then picks the layout by itemId. The caller's switch
 * and retry callbacks are stored and called from the recording row.
 */
package com.cytavel.middle.securitycenter.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry

/**
 * The trip-safety sheet's rows: name, description and the server's button label; the
 * SOUND_RECORD row has the recording switch, its timer and a retry instead.
 */
class SafeGuaranteeTopAdapter(layoutResId: Int, private val orderGuid: String) :
    BaseQuickAdapter<GuaranteeEntry, BaseViewHolder>(layoutResId) {

    /**
     * Called with the row, its new checked state and the switch itself; nothing happens while
     * unset.
     */
    private var onSwitchChanged: ((GuaranteeEntry, Boolean, SwitchButton) -> Unit)? = null
    private var onRetry: (() -> Unit)? = null

    fun setOnSwitchChanged(listener: (GuaranteeEntry, Boolean, SwitchButton) -> Unit) {
        onSwitchChanged = listener
    }

    fun setOnRetry(listener: () -> Unit) {
        onRetry = listener
    }

    override fun convert(helper: BaseViewHolder, item: GuaranteeEntry) {
        helper.setText(R.id.tv_item_name, item.itemName)
        helper.setText(R.id.tv_item_desc, item.itemDesc)
        // The id must equal "SOUND_RECORD" exactly; any other id, including null, binds as a
        // button row.
        val record = item.itemId == "SOUND_RECORD"
        // The button and the recording block are toggled opposite each other on each bind, so a
        // recycled view never shows both.
        helper.setGone(R.id.tv_item_button, !record)
        helper.setGone(R.id.layout_record, record)
        if (record) {
            val switch = helper.getView<SwitchButton>(R.id.record_detail_switch)
            // The listener is replaced on every bind, so a recycled switch reports for the row it
            // now shows.
            switch.setOnCheckedChangeListener { _, isChecked -> onSwitchChanged?.invoke(item, isChecked, switch) }
            helper.getView<View>(R.id.tv_retry).setOnClickListener { onRetry?.invoke() }
        } else {
            helper.setText(R.id.tv_item_button, item.buttonLabel)
        }
    }
}
