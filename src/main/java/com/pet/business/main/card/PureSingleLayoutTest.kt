/*
 * A single-item card for the SIMPLE layout that turns its module data into a V2Item. It converts
 * the data with gs.toJson and then gs.fromJson using a V2Item TypeToken, stores the result in data
 * and calls show. Each view holder gets a new SingleTestView, which is bound with the stored item.
 * Creation and attachment are logged.
 */
package com.pet.business.main.card

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.logInfo
import com.pet.business.main.view.SingleTestView
import com.pet.business.main.view.V2Item

class PureSingleLayoutTest : SimpleCard() {

    var data: V2Item? = null

    override fun onCreate() {
        super.onCreate()
        Log.d("lego-", "-PureSingleLayoutTest- oncreate")
    }
    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Null module data gives null. A conversion exception is printed and also gives null.
        var currentData:V2Item? = if (moduleData == null) null else try {
            this.gs.fromJson<V2Item>(this.gs.toJson(moduleData), object:TypeToken<V2Item>(){}.type)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
        // The field is overwritten in every case, so a failed conversion clears the previous item
        // before show.
        data = currentData
        show()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // A new view is created for every holder. Nothing is cached between holders.
        val v = object : RecyclerView.ViewHolder(SingleTestView(context!!)) {}
        logInfo("legolego", "-onCreateViewHolder, PureSingleLayoutTest,- $v")
        return v
    }

    /**
     * Binds only if the item view is a SingleTestView, and may pass null data to show.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? SingleTestView).let { it?.show(data) }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        logInfo("legolego", "-onViewAttachedToWindow, PureSingleLayoutTest,- $holder")
    }

    override fun getItemCount(): Int {
        // The card always renders exactly one item.
        return 1
    }
}
