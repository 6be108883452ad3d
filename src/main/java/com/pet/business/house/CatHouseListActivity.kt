/*
 * Shows a paged list of cat house items that comes from a presenter and lets the user refresh it
 * or load more of it. The presenter fetches pages and reports back through showCatHouseList and
 * closeRefreshOrLoad. A pull-down resets the page counter to 1, and loading more increments it.
 * Location permission is requested in onCreate: when granted, the adapter is told and page 1 is
 * fetched; when denied, a dialog offers to open the app's settings. Each onResume re-syncs the
 * adapter's permission flag, and page-view events are tracked in onCreate and onDestroy.
 */
package com.pet.business.house

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.pet.business.house.adapter.CatHouseItemAdapter
import com.pet.business.house.model.entity.CatHouseItem
import com.pet.business.house.presenter.CatHouseListPresenter
import com.pet.business.house.presenter.CatHouseListPresenterImpl
import com.pet.business.utils.saveLocationAgree
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

class CatHouseListActivity : BaseActivity(), CatHouseListPresenter.View {

    private var topBar: TopBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recycler: RecyclerView? = null
    private var adapter: CatHouseItemAdapter? = null

    private var emptyReloadTv: EmptyView? = null

    /**
     * Page number for the next fetch. It starts at 1, rises by one on each load-more, and drops
     * back to 1 on a pull-down, so after two load-mores it is 3.
     */
    private var currentPage = 1
    var catHouseListData = ArrayList<CatHouseItem>()//数据列表

    /**
     * Built on first access, with this activity passed as both constructor arguments.
     */
    val presenter: CatHouseListPresenterImpl by lazy { CatHouseListPresenterImpl(this, this) }

    override fun init() {
        super.init()
        topBar = findViewById(R.id.topBar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recycler = findViewById(R.id.recycler)

        setPresenter(presenter)
        // The fetch calls differ only in their two flags: this one and the permission-granted
        // fetch pass true,true, a pull-down passes false,true, and load-more passes false,false.
        presenter.fetchCatHouseList(currentPage, true, true)
        topBar?.setOnLeftClickListener { finish() }

        // Starts with no data; rows arrive later through setNewData in showCatHouseList.
        adapter = CatHouseItemAdapter(R.layout.cat_house_item, null)
        emptyReloadTv = EmptyView(applicationContext)
        adapter?.setEmptyView(emptyReloadTv)
        adapter?.setHeaderAndEmpty(false)
        adapter?.setNoDoubleClick(object :CatHouseItemAdapter.NoDoubleClickListen{
            override fun onClick(item: CatHouseItem) {
                // Navigation happens only when the item has a non-null id, which is sent as
                // "cathouseId" along with a fixed ad-source value.
                item?.run {
                    this.id?.let {
                        HelloRouter.createPathRequest(
                            this@CatHouseListActivity,
                            "/pet/secondflow",
                        )
                            .putExtra("cathouseId", this.id!!)
                            .putExtra(
                                PetRecTraceManager.KEY_AD_SOURCE,
                                "miaowa_app_search_list"
                            )
                            .start()
                    }
                }
            }
        })
        val layoutManager = CustomLayoutManager(applicationContext)
        layoutManager.setScrollSpeedRatio(0.85)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycler?.layoutManager = layoutManager
        recycler?.adapter = adapter

        refreshLayout?.setHeaderTriggerRate(0.5f)
        refreshLayout?.setFooterTriggerRate(0.5f)
        refreshLayout?.setRefreshHeader(ClassicsHeader(applicationContext))
        refreshLayout?.setRefreshFooter(ClassicsFooter(applicationContext))
        refreshLayout?.setEnableRefresh(true)
        refreshLayout?.setEnableOverScrollDrag(true)
        // Load-more increments the page before fetching, so the request asks for the page after
        // the last one loaded.
        refreshLayout?.setOnLoadMoreListener {
            //加载更多
            currentPage += 1
            presenter.fetchCatHouseList(currentPage, false, false)
        }
        // A pull-down restarts paging from page 1.
        refreshLayout?.setOnRefreshListener {
            //下拉刷新
            currentPage = 1
            presenter.fetchCatHouseList(currentPage, false,true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkLocationPermission()
        PetUbt.trackPage(PetPageEvent("miaowa_app_cathouse_list"))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a permission changed in system settings after the privacy
        // dialog is reflected in the adapter.
        checkLocatePermission()
    }

    /**
     * Asks for both coarse and fine location. The rationale callback continues the request at
     * once, without showing any explanation.
     */
    private fun checkLocationPermission() {
        //定位
        AndPermission.with(this@CatHouseListActivity)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted {
                adapter?.setLocationPermission(true)
                // Fetches page 1 without changing currentPage.
                presenter.fetchCatHouseList(1, true, true)
            }
            .onDenied {
                showLocationPrivacyView()
            }
            .rationale { _, _, executor: RequestExecutor ->
                executor.execute()
            }
            .start()
    }


    private fun checkLocatePermission() {
        // Only fine location is checked here, so a grant of coarse location alone still sets the
        // adapter flag to false.
        if(!AndPermission.hasPermissions(this@CatHouseListActivity, "android.permission.ACCESS_FINE_LOCATION")){
            adapter?.setLocationPermission(false)
        }else{
            adapter?.setLocationPermission(true)
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and is the screen width less 64dp wide. The
     * agreement button stores the consent, closes the dialog and opens this app's details page in
     * system settings; the other button only closes it.
     */
    private fun showLocationPrivacyView() {
        val view = LayoutInflater.from(this@CatHouseListActivity).inflate(R.layout.main_location_privacy_dialog, null)
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val dialog = EasyBikeDialog.Builder(this@CatHouseListActivity)
            .setCancelable(false)
            .setContentView(view)
            .build()
        dialog?.setWidth(screenWidth - DeviceUtil.dp2px(this, 64f))
        dialog?.setCancelable(false)
        dialog?.show()
        view.findViewById<View>(R.id.agreement_tv).setOnClickListener {
            saveLocationAgree(true)
            safeDismiss(dialog)
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }
        view.findViewById<View>(R.id.sign_out_tv).setOnClickListener { safeDismiss(dialog) }
    }

    /**
     * Catches and prints any exception thrown by dismiss, so that closing the dialog cannot crash
     * the click handler.
     */
    private fun safeDismiss(dialog: Dialog?) {
        dialog?.run {
            try {
                this.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When isNewData is true, the adapter's data is replaced with lists. Otherwise only a redraw
     * is requested, which relies on the adapter's current list having already been changed in
     * place.
     */
    override fun showCatHouseList(isNewData: Boolean, lists: MutableList<CatHouseItem>) {
        if (isNewData) {
            adapter?.setNewData(lists)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stops the indicator that matches the request that just finished: the refresh header or the
     * load-more footer.
     */
    override fun closeRefreshOrLoad(isRrefresh: Boolean) {
        if (isRrefresh) {
            //刷新完毕
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the page tracking that was opened in onCreate, using the same page name.
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_cathouse_list"), null)
    }


    override fun getContentView(): Int {
        return R.layout.activity_cat_house_list
    }

    companion object {

        /**
         * Lets Java callers write CatHouseListActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, CatHouseListActivity::class.java)
            context.startActivity(intent)
        }
    }

}
