/*
 * Each row shows a tip's title and content.
 */
package com.cytavel.middle.securitycenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.middle.securitycenter.net.result.SafeTip

/** The trip-safety sheet's tips; a tip with a link opens it. */
class SafeGuaranteeTipListAdapter(layoutResId: Int) : BaseQuickAdapter<SafeTip, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: SafeTip) {
        helper.setText(R.id.tv_tip_title, item.title)
        helper.setText(R.id.tv_tip_content, item.content)
        // The listener is set again on every bind, so a recycled row opens its current tip's link;
        // a null or empty url makes the tap do nothing.
        helper.itemView.setOnClickListener { v -> item.url?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(v.context).url(it).start() } }
    }
}
