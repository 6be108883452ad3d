/*
 * Shows a short list of recommended users as rows inflated into a LinearLayout, with one
 * FollowFansListItemViewHolder per row, and reports an exposure event when the view is built. The
 * switch button asks the user-relation data service for another page and renders the result
 * through the same update path. The paging fields are shared by the request and its response.
 * updateRecommendList must run once before the switch button does anything, because that is where
 * the button's listener is attached. fragment should be set before the first update, because each
 * holder is given it.
 */
package com.pet.virtual.main.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetFocusFansItem
import com.pet.virtual.main.widget.adapter.FollowFansListItemViewHolder

class PetFocusFansRecommendView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * The exposure event fires once for each instance, on whichever constructor builds it.
     */
    init {
        PetUbt.trackExpose(
            PetExposeEvent(
                "app_miaowa_mine_followpage_show",
                "app_miaowa_mine_followpage_recommend_show",
                "app_miaowa_mine_followpage_recommend_show"
            )
        )
    }

    var fragment: BaseFragment? = null
    var listLayout: LinearLayout? = null
    var holderList: ArrayList<FollowFansListItemViewHolder> = ArrayList()
    var isFollow = true //是否是关注推荐

    // 分页信息
    var curPage = 2
    var pageSize = 5
    /**
     * pages stays 0 until a response carries page info.
     */
    var pages = 0

    fun updateRecommendList(
        list: List<PetFocusFansItem>, // 推荐用户列表
        userId: String? // 主用户id
    ) {
        // The layout lookup and the click wiring happen only on the first call that finds the
        // list, so the listener is never attached twice.
        if (listLayout == null) {
            listLayout = findViewById(R.id.recommend_content_list)
            findViewById<View>(R.id.recommend_switch_button)?.setOnClickListener {
                refreshRecommendList()
            }
        }
        // If the layout has no recommend_content_list, listLayout stays null, nothing is drawn,
        // and the lookup is tried again on the next call.
        listLayout?.let { listLayoutIt ->
            listLayoutIt.removeAllViews()
            // Each call replaces every row, so holderList always matches the rows in order.
            holderList.clear()
            list.forEach {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.pet_focus_item_view, listLayout, false)
                val holder = FollowFansListItemViewHolder(2, fragment, itemView, 0)
                holder.bindData(it)
                holderList.add(holder)
                listLayout?.addView(itemView)
            }
        }
    }

    private fun refreshRecommendList() {
        Log.d("uc", "refreshRecommendList")
        val service =
            PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
        val userId = service.getMainUserID()
        fragment?.showLoading()
        // curPage here is the page to fetch next, starting at 2.
        service.requestRecommendFollowList(userId, curPage, pageSize) { _, data ->
            if (data?.records?.isNotEmpty() == true) {
                // The page after the one returned is stored, wrapping to the start: returned
                // curPage 3 of pages 3 gives next page 1, and curPage 1 of 3 gives 2.
                data.page?.let {
                    curPage = it.curPage
                    pageSize = it.pageSize
                    pages = it.pages
                    if(curPage >= pages) {
                        curPage = 1
                    } else {
                        curPage ++
                    }
                }
                updateRecommendList(data.records, userId)
            }
            // Loading is hidden whether or not records came back; an empty or null response leaves
            // the current rows in place.
            fragment?.hideLoading()
        }
    }
}
