/*
 * Shows a paged list of recommended groups inside the given parent, with data coming from a view
 * model. initView must run first, because it finds the views and subscribes to the model's result
 * and error LiveData. initData, or a load-more gesture, then calls loadData, which asks the model
 * for the page after lastGroupId. Each result passes through setAdapterData, which replaces the
 * list for the first page and appends later pages, and then the new cursor is stored. An error
 * replaces the list with a single empty-state marker.
 */
package io.rong.imkit.widget

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.corebundle.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import io.rong.imkit.conversationlist.viewmodel.ConversationRecommendedViewModel
import io.rong.imkit.widget.adapter.GroupRecommendedAdapter
import io.rong.pet.util.PetImUtil

class ConversationRecommendedView(var context: Context, var parent: ViewGroup, var model: ConversationRecommendedViewModel, var showHeader: Boolean) {
    private var mViewContainer: ViewGroup? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * Number of groups requested for each page.
     */
    private var mPageSize = 10

    //展示加载到哪个群了，下一页继续加载它后边的
    private var lastGroupId: String = ""
    private var adapter: GroupRecommendedAdapter? = null
    private var recyclerView: RecyclerView? = null

    private var TAG = "ConversationRecommendedView"
    fun initView() {
        mViewContainer =
            LayoutInflater.from(context).inflate(R.layout.rc_conversation_list_empty, parent, true) as ViewGroup
        recyclerView = mViewContainer?.findViewById(R.id.recommend_recycler_view)
        recyclerView?.setHasFixedSize(true)
        mRefreshLayout = mViewContainer?.findViewById(R.id.recommend_refresh_layout)
        // Pull-to-refresh is off and only load-more pages the data; the footer reports no more
        // data until a non-empty page arrives.
        mRefreshLayout?.setNoMoreData(true)
        mRefreshLayout?.setEnableRefresh(false)
        mRefreshLayout?.setEnableLoadMore(true)
        mRefreshLayout?.setRefreshFooter(ClassicsFooter(context))
        // Casting context to AppCompatActivity ties both observers to that activity's lifecycle,
        // so context must be one. A null or empty list sets no-more-data, so a page of 0 items
        // stops further load-more.
        model.recommenedLiveData.observe(context as AppCompatActivity) { result ->
            if (result?.list.isNullOrEmpty()) {
                mRefreshLayout?.setNoMoreData(true)
            } else {
                mRefreshLayout?.setNoMoreData(false)
            }
            setAdapterData(result?.list as ArrayList<Any>?)
            //这里需要记一下最后一个是哪个Id
            lastGroupId = result?.lastGroupId.toString()

        }
        //错误code
        model.errorCodeLiveData.observe(context as AppCompatActivity) {
            //出错就显示搜索不到内容，view不会显示其他的东西
            val dataList = arrayListOf<Any>()
            // On an error the list holds only the "recommendedEmpty" marker, which either builds a
            // new adapter or replaces the existing rows.
            if (adapter == null) {
                dataList.add("recommendedEmpty")
                adapter = GroupRecommendedAdapter(dataList)
                recyclerView?.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                recyclerView?.adapter = adapter
            } else {
                dataList.add(0, "recommendedEmpty")
                adapter?.setData(dataList)
            }


        }
        initListener()

    }

    /**
     * Clearing the cursor makes the next result replace the list instead of appending to it.
     */
    fun initData() {
        lastGroupId = ""
        loadData()
    }

    /**
     * Returns null until a result or an error has created the adapter.
     */
    fun getData(): ArrayList<Any>? {
        return adapter?.getData()
    }

    private fun setAdapterData(recordList: ArrayList<Any>?) {
        HiLogger.d(TAG, " lastGroupId " + lastGroupId)
        if (recordList != null) {
            // A non-empty cursor marks a later page, which is appended to the existing rows; if no
            // adapter exists yet, nothing is shown.
            if (!TextUtils.isEmpty(lastGroupId)) {
                HiLogger.d(TAG, "  appendData ")
                adapter?.appendData(recordList)
            } else {
                if (adapter == null) {
                    HiLogger.d(TAG, "  appendData  null")
                    if (showHeader) {
                        // Both markers are inserted at index 0, so the empty marker ends up first:
                        // records [a, b] become [recommendedEmpty, recommendedTitle, a, b].
                        recordList.add(0, "recommendedTitle")
                        recordList.add(0, "recommendedEmpty")
                    }
                    adapter = GroupRecommendedAdapter(recordList)
                    recyclerView?.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    recyclerView?.adapter = adapter
                } else {
                    HiLogger.d(TAG, "  setData ")
                    if (showHeader) {
                        recordList.add(0, "recommendedTitle")
                        recordList.add(0, "recommendedEmpty")
                    }
                    adapter?.setData(recordList)
                }
            }
        }
        // When there is no adapter, or its data is empty, and the header is on, the title marker
        // goes to the front of recordList.
        if (adapter == null || (adapter?.getData() != null && adapter?.getData().isNullOrEmpty())) {
            if (showHeader) {
                if (recordList != null)
                    recordList.add(0, "recommendedTitle")
            }
        }
        // Stops the footer's loading state once this result has been handled.
        mRefreshLayout?.finishLoadMore()
    }

    private fun initListener() {
        mRefreshLayout?.setOnLoadMoreListener { loadData() }

    }

    private fun loadData() {
        // With no network, no request is made and the footer is stopped straight away.
        if (!NetUtils.isNetworkAvailable(context)) {
            mRefreshLayout?.finishLoadMore()
            return
        }
        // The request is made only when a user id is available, and its results arrive later
        // through the LiveData observed in initView.
        PetImUtil.userId(context)?.let {
            model.getRecommendGroupInfo(
                mPageSize, lastGroupId,
                it
            )
            mRefreshLayout?.finishLoadMore()
        }
    }
}
