/*
 * Shows a Lego-driven page in a RecyclerView wrapped by a pull-to-refresh layout. initView reads
 * the uriData argument and builds a Lego engine from its URL parameters and page key, which starts
 * loading. Pulling down asks the engine for fresh data. Fragment show, hide and view destruction
 * are forwarded to the engine as resume, pause and destroy. Fetch results come back through an
 * ExtensionCallBack that ends the refresh, shows or hides the refresh layout, and then calls open
 * hooks that subclasses can override.
 */
package com.cytavel.library.lego.service.page

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.getUrlParam
import com.cytavel.library.lego.utils.getUrlParams
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

open class LegoFragment : BaseFragment(), OnRefreshListener {

    /**
     * Null until initLegoRecyclerView finds legoRecyclerView in the layout. Every call on it is
     * null-safe, so without that view the page does nothing.
     */
    private var lego: Lego? = null

    private var legoRecyclerView: LegoRecyclerView? = null

    private var refreshView: SmartRefreshLayout? = null

    private var data: Uri? = null

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        legoRecyclerView = rootView?.findViewById(R.id.legoRecyclerView)
        refreshView = rootView?.findViewById(R.id.refreshView)
        // Set by LegoActivity from its intent data, and it may be null.
        data = arguments?.getParcelable("uriData")

        initLegoRecyclerView()
        initRefreshView()
        initTopBar()
    }

    private fun initLegoRecyclerView() {
        // The engine is only built when the layout contains legoRecyclerView.
        legoRecyclerView?.let {
            val paramMap = data.getUrlParams()

            // The same URL parameter map is passed as params and, when it is a HashMap, as extras;
            // otherwise extras receives null. The value returned by reload() is what is stored in
            // lego.
            lego = PlatformLego.Builder(it, this)
                .setPageKey(data.getUrlParam("pageKey"))
                .setExtensionCallBack(getLegoCallback())
                .setParams(paramMap)
                .setExtras(paramMap as? HashMap<String, Any>)
                .build()
                .reload()
        }
    }

    private fun initRefreshView() {
        // Only pull-down refresh is used. Load-more is off, and the header can be dragged to twice
        // its height.
        refreshView?.setEnableLoadMore(false)
        refreshView?.setHeaderMaxDragRate(2f)
        refreshView?.context?.let {
            refreshView?.setRefreshHeader(LegoRefreshHeader(it))
        }
        refreshView?.setOnRefreshListener(this)
        // The alpha of 00 makes the background fully transparent, so the content behind shows
        // through.
        refreshView?.setBackgroundColor(Color.parseColor("#00000000"))
    }

    private fun initTopBar() {
    }

    private fun getLegoCallback(): ExtensionCallBack {
        return object : ExtensionCallBack() {
            override fun beforeCompose(
                modules: List<ModuleEntity>?,
                legoDataSource: LegoDataSource
            ) {
                this@LegoFragment.beforeCompose(modules, legoDataSource)
            }

            override fun onFetchDataFailed(code: Int, msg: String?) {
                // On failure the refresh layout is hidden and the spinner is stopped before the
                // subclass hook runs.
                refreshView?.run {
                    gone()
                    finishRefresh()
                }
                this@LegoFragment.onFetchDataFailed(code, msg)
            }

            override fun onFetchDataSuccess() {
                // On success the layout is shown again, which undoes a hide from an earlier
                // failure.
                refreshView?.run {
                    visible()
                    finishRefresh()
                }

                this@LegoFragment.onFetchDataSuccess()
            }

        }
    }

    private fun addScrollListener() {
        legoRecyclerView?.let {
            val legoRecyclerView = it //每次回调 onScrolled 都要判定刷新是否可用
            legoRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    //计算当前的滑动视图距离其头部的距离
                    val firstViewItem = if (recyclerView.childCount != 0)
                        recyclerView.getChildAt(0)
                    else
                        null

                    val firstViewItemDis = firstViewItem?.top ?: 0

                    //设置层级
                    refreshView?.setNestedScrollingEnabled(firstViewItemDis >= 0)
                }
            })
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Asks the engine to fetch again with the flag set to true. The refresh indicator stops
        // only when one of the fetch callbacks calls finishRefresh.
        lego?.requestData(true)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        lego?.resume()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        lego?.pause()
    }

    override fun getContentViewId(): Int {
        return R.layout.lego_fragment
    }

    /**
     * Called with the module list before the engine composes it. It does nothing by default.
     */
    protected open fun beforeCompose(
        modules: List<ModuleEntity>?,
        legoDataSource: LegoDataSource
    ) {

    }

    protected open fun onFetchDataSuccess() {
    }

    protected open fun onFetchDataFailed(code: Int, msg: String?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The engine is destroyed together with the view, not the fragment. If the view is
        // recreated, initView builds a new engine.
        lego?.destroy()
    }
}
