/*
 * Shows search results as a list in which each row renders its own dslData map through a
 * MagicBoxLayout loaded from a style URL, and reports an exposure tracking event every time a row
 * is bound. setData replaces the rows and stores the tab index, search flag, keyword and search
 * type, and later binds read these to pick the event and its fields. appendData adds rows but
 * leaves those settings unchanged. Binding writes tabIndex, showType and rowIndex into the item's
 * map before the style load, so the renderer and the tracking read the same changed map. In search
 * mode the event carries keyword fields; otherwise tab 1 and all other tabs send different modules
 * built from the item's attributes.
 */
package com.pet.virtual.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.magiccube.utils.hasText
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.pet.virtual.main.net.SearchResult

/**
 * 搜索结果-内容容器
 */
class PetSearchResultDataContainerAdapter(
    private var dataList: MutableList<SearchResult>
) : RecyclerView.Adapter<PetSearchResultDataContainerHolder>() {
    /**
     * Public and read on every bind; it is written into the item map only when non-null, and
     * tracking compares its string form with "1" to choose the module.
     */
    var mTabIndex: Int? = -1
    private var mIsSearch: Boolean? = false
    private var mSearchParam: String? = ""
    private var mSearchType: Int? = 0

    /**
     * Clears and refills the list passed to the constructor, so anyone holding that list sees the
     * new rows, then redraws everything; the tabIndex default here is 0, not the field's initial
     * -1.
     */
    fun setData(
        list: List<SearchResult>,
        tabIndex: Int? = 0,
        isSearch: Boolean? = false,
        searchKey: String? = "",
        searchType: Int? = 0
    ) {
        mTabIndex = tabIndex
        mIsSearch = isSearch
        mSearchParam = searchKey
        mSearchType = searchType
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Inserts only the new range; for example, 10 existing rows plus 5 new ones notify start 10
     * with count 5, and the tab and search settings from the last setData stay in effect.
     */
    fun appendData(list: List<SearchResult>) {
        val insertStart = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(insertStart, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PetSearchResultDataContainerHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pet_search_result_data_container_item_layout, parent, false)
        )

    override fun getItemCount(): Int = dataList.size

    /**
     * The item map is changed in place, so rowIndex is overwritten with the current position
     * whenever the row is bound again after moving.
     */
    override fun onBindViewHolder(holder: PetSearchResultDataContainerHolder, position: Int) {
        val dslData = dataList[position]

        // A missing dslKey falls back to the house-search style key. The URL is resolved on the
        // calling thread before the style load.
        val dslUrl = PetAlertPreload.instance
            .getUrl(dslData.dslKey ?: "pet_home_search_house")
        // The map writes sit in their own try block so a failure there still lets the style load
        // and the tracking run; with a null dslData they are all skipped.
        run {
            try {
                mTabIndex?.let { dslData.dslData?.set("tabIndex", it) }
                dslData.dslData?.set("showType", 1)
                dslData.dslData?.set("rowIndex", position)
            } catch (e: Exception) {
            }
            // If the view lacks this id the load is skipped silently; the completion callback does
            // nothing.
            holder.itemView.findViewById<MagicBoxLayout>(R.id.result_data_magicLayout)
                ?.loadWithStyleUrl(dslUrl, dslData.dslData) {

                }
        }
        // Tracking runs on each bind, after the style load above.
        searchItemExposeUbt(position, dslData.dslData)
    }

    /**
     * 搜索结果曝光 埋点
     */
    private fun searchItemExposeUbt(
        position: Int? = 0,
        dslData: HashMap<String, Any>?
    ) {
        // One catch covers the whole method, so any exception, such as a distance or id value that
        // is not a String failing the cast, drops the event entirely instead of sending it without
        // that field.
        try {
            if (mIsSearch == true) {
                // keywordType is "2" for a null or empty keyword and "3" otherwise; search type 2
                // overrides it to "1". For example, type 0 with keyword "cat" sends "3".
                val keywordType = if (mSearchParam.isNullOrEmpty()) {
                    "2"
                } else {
                    "3"
                }
                val queryType = if (mSearchType == 2) {
                    "1"
                } else {
                    keywordType
                }
                PetUbt.trackExposeHash(
                    PetExposeEvent(
                        pageId = "App_miaowa_search",
                        moduleId = "miaowa_app_searchlist_item_show",
                        categoryId = "miaowa",
                    ),
                    hashMapOf(
                        "position" to position?.toString()!!,
                        "keywordType" to queryType,
                        "keyword" to (mSearchParam ?: ""),
                        "itemType" to "1",
                        "queryType" to "1",
                    ),
                    PetBaseUbtInfo()
                )
            } else {
                // Base fields are sent to either module; a null tabIndex or missing extra_info or
                // rec_info becomes an empty string.
                val dataMap: HashMap<String, String> = hashMapOf()
                dataMap["position"] = position?.toString()!!
                dataMap["tabIndex"] = mTabIndex?.toString() ?: ""
                dataMap["extra_info"] = dslData?.get("extra_info")?.toString() ?: ""
                dataMap["rec_info"] = dslData?.get("rec_info")?.toString() ?: ""
                // Tab 1 sends the empty-show module with feeding and subscription fields; every
                // other tab sends the nearby module with only distance, id and hasCat.
                if (dataMap["tabIndex"] == "1") {
                    if (dslData?.containsKey("distance") == true) {
                        (dslData["distance"] as String).apply {
                            if (this.hasText()) {
                                dataMap["distance"] = this
                            }
                        }
                    }
                    // The map key id is reported as cat_house_id only when the string has text.
                    if (dslData?.containsKey("id") == true) {
                        (dslData["id"] as String).apply {
                            if (this.hasText()) {
                                dataMap["cat_house_id"] = this
                            }
                        }
                    }
                    if (dslData?.containsKey("id") == true) {
                        (dslData["id"] as String).apply {
                            if (this.hasText()) {
                                dataMap["cat_house_id"] = this
                            }
                        }
                    }
                    if (dslData?.containsKey("hasCat") == true) {
                        dslData["hasCat"]?.apply {
                            dataMap["isCat"] = this.toString()
                        }
                    }
                    // subscribeFlag must be a Boolean: true sends "1", false sends "0", and any
                    // other type throws and drops the event.
                    if (dslData?.containsKey("subscribeFlag") == true) {
                        dslData["subscribeFlag"]?.apply {
                            if (this as Boolean) {
                                dataMap["isSubscribe"] = "1"
                            } else {
                                dataMap["isSubscribe"] = "0"
                            }
                        }
                    }
                    if (dslData?.containsKey("strategyId") == true) {
                        dslData["strategyId"]?.apply {
                            dataMap["strategyId"] = this.toString()
                        }
                    }
                    // The map keys are renamed for tracking: lackFoodDuration becomes emptyTime
                    // and bowlCapacity becomes level, each as its toString form.
                    if (dslData?.containsKey("lackFoodDuration") == true) {
                        dslData["lackFoodDuration"]?.apply {
                            dataMap["emptyTime"] = this.toString()
                        }
                    }
                    if (dslData?.containsKey("bowlCapacity") == true) {
                        dslData["bowlCapacity"]?.apply {
                            dataMap["level"] = this.toString()
                        }
                    }
                    PetUbt.trackExposeHash(
                        PetExposeEvent(
                            pageId = "App_miaowa_search",
                            moduleId = "miaowa_app_search_empty_show",
                            categoryId = "miaowa",
                        ),
                        dataMap,
                        PetBaseUbtInfo()
                    )
                } else {
                    // These lookups have the same casts and text checks as the tab 1 branch.
                    if (dslData?.containsKey("distance") == true) {
                        (dslData["distance"] as String).apply {
                            if (this.hasText()) {
                                dataMap["distance"] = this
                            }
                        }
                    }
                    if (dslData?.containsKey("id") == true) {
                        (dslData["id"] as String).apply {
                            if (this.hasText()) {
                                dataMap["cat_house_id"] = this
                            }
                        }
                    }
                    if (dslData?.containsKey("id") == true) {
                        (dslData["id"] as String).apply {
                            if (this.hasText()) {
                                dataMap["cat_house_id"] = this
                            }
                        }
                    }
                    if (dslData?.containsKey("hasCat") == true) {
                        dslData["hasCat"]?.apply {
                            dataMap["isCat"] = this.toString()
                        }
                    }
                    PetUbt.trackExposeHash(
                        PetExposeEvent(
                            pageId = "App_miaowa_search",
                            moduleId = "miaowa_app_search_nearby_show",
                            categoryId = "miaowa",
                        ),
                        dataMap,
                        PetBaseUbtInfo()
                    )
                }
            }
        } catch (e: Exception) {
        }
    }
}
