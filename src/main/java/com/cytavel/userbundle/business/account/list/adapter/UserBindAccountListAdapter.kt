/*
 * Binds one row per bound payment account. It wires the row and delete-button clicks, fills the
 * title, icon and account text, and looks up the account type from the item's binding card code.
 * Clicks are registered by child view id, so the host receives them through the adapter's
 * item-child click callback.
 */
package com.cytavel.userbundle.business.account.list.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean

class UserBindAccountListAdapter(list: List<UserPayAccountInfoBean>?) :
    BaseQuickAdapter<UserPayAccountInfoBean, BaseViewHolder>(R.layout.user_item_bind_account_list_view, list) {

    override fun convert(helper: BaseViewHolder, item: UserPayAccountInfoBean) {
        bindItem(helper, item)
    }

    protected open fun bindItem(helper: BaseViewHolder, item: UserPayAccountInfoBean) {

        helper.addOnClickListener(R.id.itemViewRl).addOnClickListener(R.id.itemViewRl)
        helper.addOnClickListener(R.id.itemDeleteTv).addOnClickListener(R.id.itemDeleteTv)

        // If the name is null or blank, the account type's display name is used instead.
        val title = if (item.getName().isNullOrBlank()) {
            findAccountType(item.bindingCardType).getAccountName()
        } else {
            item.getName() ?: ""
        }

        helper.getView<TextView>(R.id.itemTitleTv).text = title
        val icon = findAccountType(item.bindingCardType).getResourceId()
        // Loads the type's resource id. The grey colour appears while loading and also if loading
        // fails.
        Glide.with(mContext)
            .load(icon)
            .placeholder(R.color.color_f5f5f5)
            .error(R.color.color_f5f5f5)
            .into(helper.getView<ImageView>(R.id.itemIconIv))

        helper.getView<TextView>(R.id.itemDescTv).text = item.getAccount()

    }

    /**
     * Scans UserAccountType values in declaration order and returns the first whose
     * getBindingCardType equals code. A null or unmatched code yields ALI_ACCOUNT. It is called
     * twice per row.
     */
    private fun findAccountType(code: String?): UserAccountType {
        var result: UserAccountType = UserAccountType.ALI_ACCOUNT
        for (item in UserAccountType.values()) {
            if (code == item.getBindingCardType()) {
                result = item
                break
            }
        }
        return result
    }

}
