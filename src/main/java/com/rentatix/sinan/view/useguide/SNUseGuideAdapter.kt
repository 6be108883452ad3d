/*
 * Quick-adapter that shows each use-guide option as one row of sn_item_useguide_view, with only
 * its option name bound to the text view.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.rentatix.sinan.view.useguide.model.UseGuideOptionItem

class SNUseGuideAdapter(context: Context, data: List<UseGuideOptionItem>?) :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.sn_item_useguide_view, data) {

    public override fun convert(holder: BaseViewHolder?, item: Any?) {
        // Items are typed Any, so each one is cast back to UseGuideOptionItem, and any other type
        // throws ClassCastException here.
        bindOption(holder, item as UseGuideOptionItem)
    }

    protected fun bindOption(holder: BaseViewHolder?, optionItem: UseGuideOptionItem) {
        // A null holder or a missing view leaves the row unbound instead of failing.
        holder?.getView<TextView>(R.id.tv_useguide_content)?.setText(optionItem.optionName)
    }
}
