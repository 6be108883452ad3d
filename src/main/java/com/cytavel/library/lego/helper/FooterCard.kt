/*
 * Card with one footer row. When attached to a LegoRecyclerView, it takes that view's mFooter
 * holder, and onCreateViewHolder wraps the holder's view. It falls back to an empty View when the
 * parent is another type or the holder gives no view. Nothing is bound, and the count is always 1.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LegoRecyclerView

class FooterCard : SimpleCard() {

    private var footerHolder: IFooterHolder? = null

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        footerHolder = (parent as? LegoRecyclerView)?.mFooter
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun layout(): LayoutModel {
        return LayoutModel()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = footerHolder?.getView() ?: View(context)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun getItemCount(): Int {
        return 1
    }
}
