/*
 * Shows one user's circle posts in a tab by embedding a PetCircleFragment, and switches between
 * three layouts: a shield panel, an empty-state panel, or the embedded list. The child fragment
 * reports each loaded list back through getCircleData. That list is cached, so lifting the shield
 * can redraw the right layout without loading again. setUserId and setShield are only read at
 * initView and later calls, so call them before the view is built, or follow them with shieldUser
 * or reloadData.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.circle.main.PetCircleFragment
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.entity.PetCircleRecord
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.virtual.main.service.IPetUserRelativeDataService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TabMomentsFragment : BaseFragment(), PetCircleFragment.PetCircleCallBack {
    var fragment: PetCircleFragment? = null
    /**
     * When true, the shield panel replaces both the list and the empty state, and getCircleData
     * only caches incoming data.
     */
    private var isShield = false
    /**
     * Stays empty until setUserId runs. It is read at initView, on publish clicks, in the
     * empty-state owner check and in reloadData.
     */
    private var mUserId: String = ""

    /**
     * Looked up by key when the fragment is constructed. The `as` cast throws ClassCastException
     * if the registered service is not this interface.
     */
    private val userRelativeDataService =
        PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

    override fun getContentViewId(): Int {
        return R.layout.fragment_tab_moments
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Passing true applies the shield layout but skips replaying cached data, since the child
        // fragment has not reported any list yet.
        shieldUserView(true)

        fragment = PetCircleFragment()
        fragment?.setUserId(mUserId)
        // The same value 7 is passed to getAdSource in the publish click, so change both together.
        fragment?.setCricleType(7)
        fragment?.setCircleMode("1")
        // Registers this fragment so each list the child loads arrives in getCircleData.
        fragment?.setCircleDataCallBack(this)

        fragment?.let { fragment ->
            childFragmentManager.beginTransaction().apply {
                // Adds the child into fl_fragment, the same container that getCircleData and
                // shieldUserView show or hide.
                add(R.id.fl_fragment, fragment)
                commit()
            }
        }

        rootView?.findViewById<Button>(R.id.btn_publish)?.setNoDoubleClickListener {
            mActivity?.let {
                PetCircleUIHelper.jumpPublishPostsPage(it,
                    mutableMapOf("path" to "/pet/circle",PetRecTraceManager.KEY_AD_SOURCE to PetCircleUtils.getAdSource(it,7,mUserId),
                        "sceneSource" to "5"))
            }
        }
    }

    private var circleDataList: List<PetCircleRecord>? = null

    /**
     * With isInitView false and no shield, the last cached list is replayed to rebuild the
     * empty-state or list layout. For example, shieldUser(false) with a cached empty list shows
     * cl_no_circle.
     */
    private fun shieldUserView(isInitView: Boolean) {
        if (isShield) {
            mRootView?.findViewById<LinearLayout>(R.id.cl_shield_circle)?.visibility = View.VISIBLE
            mRootView?.findViewById<ConstraintLayout>(R.id.cl_no_circle)?.visibility = View.GONE
            mRootView?.findViewById<FrameLayout>(R.id.fl_fragment)?.visibility = View.GONE
        } else {
            mRootView?.findViewById<LinearLayout>(R.id.cl_shield_circle)?.visibility = View.GONE
            if (!isInitView) {
                getCircleData(circleDataList)
            }
        }
    }

    override fun getCircleData(data: List<PetCircleRecord>?) {
        // Cached even while shielded, so a later unshield can display it.
        circleDataList = data
        if (isShield) {
            return
        }

        // A null list and an empty list both take the empty-state path.
        if (data == null || data?.isEmpty()!!) {
            mRootView?.findViewById<ConstraintLayout>(R.id.cl_no_circle)?.visibility = View.VISIBLE
            // If the service's main user id equals mUserId, the publish button and its prompt text
            // appear. Otherwise the button is hidden and a different prompt is set.
            if (userRelativeDataService.getMainUserID() == mUserId) {
                mRootView?.findViewById<Button>(R.id.btn_publish)?.visibility = View.VISIBLE
                mRootView?.findViewById<TextView>(R.id.tv_no_circle_tip)?.text =
                    "发布首条猫友圈，分享在街猫的有趣瞬间"
            } else {
                mRootView?.findViewById<Button>(R.id.btn_publish)?.visibility = View.GONE
                mRootView?.findViewById<TextView>(R.id.tv_no_circle_tip)?.text =
                    "TA还没有发布猫友圈诶"
            }
            mRootView?.findViewById<FrameLayout>(R.id.fl_fragment)?.visibility = View.GONE
        } else {
            mRootView?.findViewById<ConstraintLayout>(R.id.cl_no_circle)?.visibility = View.GONE
            mRootView?.findViewById<FrameLayout>(R.id.fl_fragment)?.visibility = View.VISIBLE
        }
    }

    fun shieldUser(isShield: Boolean) {
        this.isShield = isShield

        // Stores the flag first, then redraws on the main dispatcher. Passing false makes
        // unshielding replay the cached list.
        lifecycleScope.launch(Dispatchers.Main) {
            shieldUserView(false)
        }
    }

    fun setUserId(userId: String) {
        this@TabMomentsFragment.mUserId = userId
    }

    /**
     * Only status 50 turns shielding on, and any other value turns it off. The views are not
     * updated here.
     */
    fun setShield(status: Int) {
        isShield = status == 50
    }

    fun playerPause(){
        fragment?.playerPause()
    }

    /**
     * Re-sends the user id before refreshing, so a later setUserId takes effect. This does nothing
     * if initView has not yet created the child fragment.
     */
    fun reloadData() {
        fragment?.setUserId(mUserId)
        fragment?.refreshDataToTop()
    }
}
