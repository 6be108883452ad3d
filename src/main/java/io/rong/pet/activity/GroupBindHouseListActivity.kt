/*
 * Shows the cat houses a user can bind to a group chat and binds the selected ones. Setup sizes
 * the status-bar spacer, reads the stored chat group id (default "0") and asks PetChatTask for
 * bindable houses. The response fills mCatHouseList and the list adapter, and the bind button
 * shows when any entry has bindStatus "1"; the adapter can later toggle it through
 * setBindViewVisible. Tapping the button sends doBindHouse for each entry marked "1" and finishes
 * on success.
 */
package io.rong.pet.activity

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.versionupdate.util.SPUtils

import io.rong.imkit.utils.ChatUbtUtils
import io.rong.imkit.utils.StatusBarUtil
import io.rong.pet.activity.adapter.PetBindCatHouseAdapter
import io.rong.pet.net.entity.response.CatHouseInfo
import io.rong.pet.task.PetChatTask
import io.rong.pet.util.PetImUtil

/**
 * 入群，绑定猫屋列表
 */
class GroupBindHouseListActivity: BaseActivity() {
    private var mGroupId: String? = null

    private var mSource:String? = null
    private var mUserId:String? = null

    /**
     * 猫屋列表
     */
    private var mCatHouseList: MutableList<CatHouseInfo> = ArrayList()

    /**
     * initData sets up the views and the request before initEvent adds the back button and tracks
     * the page view.
     */
    override fun init() {
        initData()
        initEvent()
    }

    private fun initData() {

        initNavigation(this@GroupBindHouseListActivity, false)
        /**
         * 使透明状态栏高度正常占有，不要盖住布局
         */
        val statusBarHeight: Int = StatusBarUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.view_status).layoutParams.height = statusBarHeight

        mGroupId = intent.getStringExtra(GROUP_ID)
        val userId = PetImUtil.userId(this)
        mUserId = userId
        // Both the list request and the bind request run only when this id is non-null; otherwise
        // the list stays empty and nothing is requested.
        val shareUserId = PetImUtil.userId(this)

        //查询群聊
        val chatGroupId:String = SPUtils.get(this, "chat_group_id", "0") as String

        if (shareUserId != null) {
            // A null catHouseList becomes an empty list, so the adapter is null and the scan below
            // ends with setBindViewVisible(false).
            PetChatTask().canBindHouseList(shareUserId, chatGroupId, callback = {
                mCatHouseList = (it.catHouseList ?: mutableListOf()) as MutableList<CatHouseInfo>
                val adapter = it.catHouseList?.let { list -> PetBindCatHouseAdapter(this@GroupBindHouseListActivity, list.toMutableList()) }
                adapter?.setOnBindVisibleChangeListen {
                    // The adapter reports whether any house is now selected, which shows or hides
                    // the bind button.
                    setBindViewVisible(it)
                }
                findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
                    recyclerView?.layoutManager = LinearLayoutManager(this@GroupBindHouseListActivity, LinearLayoutManager.VERTICAL, false)
                }
                findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
                    recyclerView.adapter = adapter
                }
                var isBindStatus = false
                mCatHouseList.forEach { catHouseInfo ->
                    if(catHouseInfo.bindStatus == "1"){
                        // One match is enough: statuses "0","1","0" give true and show the button.
                        isBindStatus = true
                    }
                }
                setBindViewVisible(isBindStatus)

            }, errorBack = {
                toast(it!!)
            })
        }

        findViewById<TextView>(R.id.tv_bind_house).let {
            it.setOnClickListener {

                ChatUbtUtils.trackButtonBindHouseFinishEvent()
                // Every entry with bindStatus "1" and a non-null catHouseId gets its own loading
                // call and request. Two such entries mean two doBindHouse calls, and any
                // successful response finishes the activity.
                mCatHouseList.forEach { elementCatHouse ->
                    if(elementCatHouse.bindStatus == "1"){
                        val catHouseId = elementCatHouse.catHouseId
                        catHouseId?.let { id ->
                            showLoading("关联中")
                            //请求绑定猫屋
                            if (shareUserId != null) {
                                PetChatTask().doBindHouse(shareUserId, chatGroupId, id, callback = { it ->
                                    hideLoading()
                                    if(it.success == true){
                                        toast("恭喜主人，关联成功")
                                        finish()
                                    }else{
                                        toast("糟糕，猫屋关联失败~")
                                    }
                                }, errorBack = {
                                    hideLoading()
                                    toast(it!!)
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With a bindable house the button is visible and the tip's bottom margin is 8dp; otherwise
     * the button is gone and the margin is 12dp. Setting layoutParams again makes the changed
     * margin take effect.
     */
    fun setBindViewVisible(existBindHouse:Boolean){
        if(existBindHouse){
            findViewById<TextView>(R.id.tv_bind_house).visibility = View.VISIBLE
            //底部间距调整到8dp
            val layoutParams = findViewById<TextView>(R.id.tv_bind_tip).layoutParams
            val margin = layoutParams as ViewGroup.MarginLayoutParams
            margin.bottomMargin = DpUtils.dp2px(8F)
            findViewById<TextView>(R.id.tv_bind_tip).layoutParams = margin
        }else{
            findViewById<TextView>(R.id.tv_bind_house).visibility = View.GONE
            val layoutParams = findViewById<TextView>(R.id.tv_bind_tip).layoutParams
            val margin = layoutParams as ViewGroup.MarginLayoutParams
            margin.bottomMargin = DpUtils.dp2px(12F)
            findViewById<TextView>(R.id.tv_bind_tip).layoutParams = margin
        }
    }


    private fun initEvent() {
        //返回键
        findViewById<ImageView>(R.id.iv_bind_back).let {
            it.setOnClickListener {
                finish()
            }
        }

        //用于埋点，列表页展示
        ChatUbtUtils.trackPageViewBindHouseListEvent("1")
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the page-view event tracked in initEvent, marking that the list page was
        // left.
        ChatUbtUtils.trackPageViewOutBindHouseListEvent("1")
    }


    override fun onPause() {
        super.onPause()
    }

    override fun getContentView(): Int {
        return R.layout.pet_group_bind_house_activity
    }

    override fun hasTransition(): Boolean {
        return false
    }

    /**
     * On API 23 and above the status bar is made transparent with dark icons; older versions only
     * set fitsSystemWindows. Any exception from ImmersionBar is printed and ignored, so setup goes
     * on.
     */
    private fun initNavigation(context: Activity?, fitsSystemWindow: Boolean) {
        if (context == null) { //如果为空，则返回
            return
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context).statusBarColor(R.color.transparent).statusBarDarkFont(true).fitsSystemWindows(fitsSystemWindow).init()
            } else {
                ImmersionBar.with(context).fitsSystemWindows(fitsSystemWindow).init()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Intent extra key for the group id read in initData.
         */
        const val GROUP_ID = "groupId"
    }

}
