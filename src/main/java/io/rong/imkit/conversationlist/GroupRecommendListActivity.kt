/*
 * Shows a screen that hosts a recommended-group list inside a container layout and reports entry
 * and exit tracking events. init first sets up the status bar, then builds a view model and a
 * ConversationRecommendedView and calls initView before initData on it. The activity observes the
 * view's recommendation LiveData and sends an "in" flag of "1" for a non-null value or "0" for
 * null on every emission. onDestroy sends the matching "out" flag based on the last value held.
 */
package io.rong.imkit.conversationlist

import android.app.Activity
import android.os.Build
import android.widget.FrameLayout
import android.widget.ImageView
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import io.rong.imkit.conversationlist.viewmodel.ConversationRecommendedViewModel
import io.rong.imkit.utils.ChatUbtUtils
import io.rong.imkit.widget.ConversationRecommendedView

class GroupRecommendListActivity : BaseActivity() {
    private lateinit var mIvBackGroupConversationList: ImageView
    private lateinit var mFrameLayout: FrameLayout
    private lateinit var mConversationRecommendedView: ConversationRecommendedView
    override fun getContentView(): Int {
        return R.layout.activity_group_recommend_list
    }

    override fun init() {
        initNavigation(this, true)
        initView()
    }

    private fun initView() {
        mIvBackGroupConversationList = findViewById(R.id.iv_back_group_conversation_list);
        mFrameLayout = findViewById<FrameLayout>(R.id.fl_container)
        // Constructed directly, not through a ViewModelProvider, so this instance belongs only to
        // this activity object.
        val conversationRecommendedViewModel = ConversationRecommendedViewModel(application)
        mConversationRecommendedView = ConversationRecommendedView(this, mFrameLayout, conversationRecommendedViewModel,
                false)
        mConversationRecommendedView.initView()
        mConversationRecommendedView.initData()
        // The observer is tied to this activity's lifecycle, so tracking fires only while the
        // screen is started.
        mConversationRecommendedView.model.recommenedLiveData.observe(this, androidx.lifecycle.Observer {
            if (it!=null){
                ChatUbtUtils.trackMiaowaApphCatInGroupsquare("1")
            }else{
                ChatUbtUtils.trackMiaowaApphCatInGroupsquare("0")
            }
        })
        mIvBackGroupConversationList.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reads the latest stored value, so "1" means a non-null response had arrived before the
        // screen closed.
        if (mConversationRecommendedView.model.recommenedLiveData.value != null) {
            ChatUbtUtils.trackMiaowaApphCatOutGroupsquare("1")
        } else {
            ChatUbtUtils.trackMiaowaApphCatOutGroupsquare("0")
        }
    }

    /**
     * Any exception from ImmersionBar is caught and printed so a status-bar failure does not stop
     * init.
     */
    private fun initNavigation(context: Activity?, withStatusBarDark: Boolean) {
        try {
            if (context == null) return
            // On API 23 and above the status bar becomes transparent with dark font; below that
            // only fitsSystemWindows is applied from the flag.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ImmersionBar.with(context).statusBarColor(R.color.transparent).statusBarDarkFont(true)
                    .fitsSystemWindows(withStatusBarDark).init()
            } else {
                ImmersionBar.with(context).fitsSystemWindows(withStatusBarDark).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
