package com.cytavel.library.lego.core

/**
 * A binder that is shown as a patch of a card (its header): it notifies its own adapter, or lets
 * the card do it when it does not notify by itself.
 */
abstract class AbstractLayoutBinder : BaseLayoutBinder() {

    private var layoutModel: LayoutModel = LayoutModel(LayoutType.SIMPLE)

    open fun setNotifyBySelf(notifyBySelf: Boolean) {}

    open fun isNotifyBySelf(): Boolean = false

    /** True when the binder's own item count decides how many rows its patch shows. */
    open fun controlsItemCount(): Boolean = false

    /** A binder that notifies by itself is left out when the card notifies its adapters. */
    fun isValidExpose2(): Boolean = isNotifyBySelf()

    fun notifyDataChanged() {
        if (isNotifyBySelf()) {
            (adapter as? com.cytavel.library.lego.helper.PatchItemAdapter)?.setPatchVisible(getItemCount())
            adapter?.notifyDataChanged()
        }
    }

    override fun getLayoutModel(): LayoutModel = layoutModel

    override fun onCreateViewHolder(viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder? = null
}
