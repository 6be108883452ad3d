/*
 * Builds the per-item data a list layout renders. After the base bindings and the listData
 * binding, and only while isDirty is set, it clears both collections, makes one ListItemScopeData
 * per entry of the mapped listData, and then indexes the child layouts by item type. An empty list
 * or an empty child list leaves both collections empty.
 */
package com.cytavel.magiccube.v2.template

import android.util.SparseArray
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.data.ListItemScopeData

class ListViewTemplate(private val layout: LayoutViewModel) : Template(layout) {
    /**
     * Kept in list order, with index counting up from 0.
     */
    val bindStyle: ArrayList<ListItemScopeData> = ArrayList<ListItemScopeData>()
    val bindActiveStyle: SparseArray<LayoutViewModel> = SparseArray<LayoutViewModel>()

    override fun bindAll() {
        super.bindAll()
        bindString(layout.listData)
        if (isDirty) {
            val childList: ArrayList<BaseViewModel> = layout.childList
            val list = getMap(layout.listData).asList()
            if (list.isNullOrEmpty() || childList.isNullOrEmpty()) {
                bindStyle.clear()
                bindActiveStyle.clear()
            } else {
                bindStyle.clear()
                bindActiveStyle.clear()
                var index = 0
                for (item in list) {
                    // If data is null, bindAll returns at the first item, which leaves the child
                    // index empty.
                    val listItemScopeData = ListItemScopeData(
                        data = item,
                        index = index,
                        itemKey = layout.itemKey ?: "",
                        wholeData = data ?: return,
                        parentScopeData = scopeData,
                        forTemplate = layout.listData
                    )
                    listItemScopeData.setScopeAndAlias(layout.scopePrefixName, layout.scopeIndexPrefixName)
                    bindStyle.add(listItemScopeData)
                    index++
                }

                // Child layouts are keyed by the hash of their item type
                for (lv in childList) {
                    if (lv is LayoutViewModel) {
                        val type = lv.itemType ?: ""
                        // A null itemType is keyed as "".hashCode(), which is 0. A later child
                        // with the same type replaces an earlier one.
                        bindActiveStyle.put(type.hashCode(), lv)
                    }
                }
            }
        }
    }
}
