/*
 * Binds one row of a follow/fans RecyclerView list, with three layouts chosen by the constructor's
 * type: a user row with avatar, texts and a follow button, a recommendation list view, or a view
 * holding only a magiclayout. For user rows, bindData stores the item in data, which every click
 * handler and helper later reads. The follow button logs a click event keyed by parentViewType,
 * then either follows through the relation service or asks for confirmation before unfollowing.
 * After either service call succeeds, the item's status is changed in place and updateFocusButton
 * redraws the button while keeping the description. updateRecommendListData only has an effect for
 * the recommendation layout.
 */
package com.pet.virtual.main.widget.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.imageloader.loadImage
import com.cytavel.magiccube.utils.hasText
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.routerprotocol.service.pet.config.PetProtocolConfig
import com.cytavel.support.kotlin.extensions.a
import com.pet.virtual.main.PetFollowFansActivity
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetFocusFansItem
import com.pet.virtual.main.widget.PetFocusFansRecommendView
import com.pet.virtual.main.widget.PetUserConfirmBlockAlert

class FollowFansListItemViewHolder(
    private val parentViewType: Int,
    private val fragment: BaseFragment?,
    view: View,
    type: Int
) :
    RecyclerView.ViewHolder(view) {

    /**
     * Item last passed to bindData. While it is null, row clicks do nothing and getUserID returns
     * an empty string.
     */
    var data: PetFocusFansItem? = null
    /**
     * Looked up once here by key. The cast fails if the registry returns another type.
     */
    var userRelativeDataService: IPetUserRelativeDataService

    /**
     * These views are only looked up for type 0 and stay null for the other layouts.
     */
    var avatar: ImageView? = null
    var nickname: TextView? = null
    var desc: TextView? = null
    var dynamicinfo: TextView? = null
    var focus_button: ImageView? = null
    var layout: MagicBoxLayout? = null
    var recommendListView: PetFocusFansRecommendView? = null
    var pet_focus_list_content: View? = null

    init {
        userRelativeDataService =
            PetServiceManager.getService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

        when (type) {
            0 -> {
                avatar = view.findViewById(R.id.avatar)
                nickname = view.findViewById(R.id.nickname)
                desc = view.findViewById(R.id.desc)
                dynamicinfo = view.findViewById(R.id.dynamicinfo)
                focus_button = view.findViewById(R.id.focus_button)
                pet_focus_list_content = view.findViewById(R.id.pet_focus_list_content)
                pet_focus_list_content?.setOnClickListener {
                    a { gotoUserCenter() }
                }
                avatar?.setOnClickListener {
                    a { gotoUserCenter() }
                }
                focus_button?.setOnClickListener {
                    data?.apply {
                        // Maps status to the tracked button type: 10 gives 1, 30 gives 2, 40 gives
                        // 4, and anything else, such as 20, gives 3.
                        var buttType = 3
                        if (status == 10)
                            buttType = 1
                        else if (status == 30)
                            buttType = 2
                        else if (status == 40)
                            buttType = 4

                        // parentViewType 0 and 1 send different events that both carry the button
                        // type. Any other value sends the recommend event with only the user ID.
                        if(parentViewType == 0){
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_followpage_butt_cli", "app_miaowa_mine_followpage_show"
                                ), Pair("followButtType", buttType.toString()), Pair("userId", getUserID())
                            )
                        } else if (parentViewType == 1){
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_fanspage_butt_cli", "app_miaowa_mine_fanspage_show"
                                ), Pair("followButtType", buttType.toString()), Pair("userId", getUserID())
                            )
                        } else {
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_followpage_recommend_butt_cli",
                                    "app_miaowa_mine_followpage_show"
                                ), Pair("userId", getUserID())
                            )
                        }

                        // With 10 or 30 the current user does not follow this user yet, so a tap
                        // follows. Any other status goes to the unfollow confirmation.
                        if (status == 10 || status == 30)
                            focusUser()
                        else
                            promptUnFocus()
                    }
                }
            }
            1 -> {
                // For type 1 the item view itself is the recommendation view. The cast fails for
                // any other view class.
                recommendListView = view as PetFocusFansRecommendView
                recommendListView?.fragment = this.fragment
            }
            else -> {
                layout = view.findViewById(R.id.magiclayout)
            }
        }
    }

    fun bindData(item: PetFocusFansItem?) {
        data = item
        avatar?.loadImage(item?.avatar)
        nickname?.text = item?.nickname
        dynamicinfo?.text = item?.dynamicInfo
        if (item?.dynamicInfo.isNullOrEmpty()) {
            dynamicinfo?.gone()
        } else {
            dynamicinfo?.visible()
        }
        // The desc text is never set here. updateFocusButton fills it according to status.
        updateFocusButton(item?.status)
        // Hides the follow button on the signed-in user's own row by comparing the service's main
        // user ID with the ID derived from data.
        if (userRelativeDataService.getMainUserID() == getUserID()) {
            focus_button?.gone()
        } else {
            focus_button?.visible()
        }
    }

    /**
     * A null status does nothing. Passing changedDesc false keeps the current desc text, which the
     * follow and unfollow callbacks use. An unlisted status leaves the background and desc
     * unchanged, but the enabling and visibility steps below still run.
     */
    fun updateFocusButton(status: Int?, changedDesc: Boolean = true) {
        status?.let {
            // Resources come from focus_button's context, so this path needs the type 0 layout.
            val res = focus_button!!.context!!.resources!!
            // 10: not followed, 20: followed, 30: follows you, 40: mutual
            when (it) {
                30 -> {
                    focus_button?.background = res.getDrawable(R.mipmap.pet_mine_be_focus)
                    if(changedDesc) desc?.text = data?.composeContentStr()
                }
                40 -> {
                    focus_button?.background = res.getDrawable(R.mipmap.pet_mine_both_focus)
                    if(changedDesc) desc?.text = data?.descriptionInfo
                }
                20 -> {
                    focus_button?.background = res.getDrawable(R.mipmap.pet_mine_has_focus)
                    if(changedDesc) desc?.text = data?.descriptionInfo
                }
                10 -> {
                    focus_button?.background = res.getDrawable(R.mipmap.pet_mine_focus)
                    if(changedDesc) desc?.text = data?.composeContentStr()
                }
            }
            // In parentViewType 2 the button stays tappable only while the user is not followed.
            // After a follow turns 10 into 20, it is disabled.
            if (parentViewType == 2) {
                focus_button?.isEnabled = it == 10
            }

            // An empty or whitespace-only description hides the view, so a missing descriptionInfo
            // leaves no blank line.
            if (desc?.text.isNullOrBlank())
                desc?.gone()
            else
                desc?.visible()
        }
    }

    private fun gotoUserCenter() {
        if (data != null) {
            val userID = getUserID()
            WebStarter.with(avatar!!.context)
                .url(PetProtocolConfig.buildProtocolUrl("/pet/minePage", hashMapOf("userId" to userID)))
                .start()
        }
    }

    private fun getUserID(): String {
        val userID = data ?: return ""
        // Uses followUserId when it has text, otherwise fansUserId, and if that is null or empty
        // falls back to userId. For example, followUserId "" and fansUserId "7" give "7".
        val followUserId = if (userID.followUserId.hasText()) userID.followUserId else userID.fansUserId
        return if(followUserId.isNullOrEmpty()) userID.userId else followUserId
    }

    private fun promptUnFocus() {
        // The alert needs the activity held in the static field. If it is null, the tap does
        // nothing.
        if(PetFollowFansActivity.followActivity == null) return
        val alert = PetUserConfirmBlockAlert(PetFollowFansActivity.followActivity!!, getUserID(), 1)

        alert.setConfirmCallback {
            fragment?.showLoading()
            userRelativeDataService?.cancelFocusUser(getUserID()) {
                // The alert is dismissed whether the cancel call succeeds or fails.
                alert.dismiss()
                if (it.isSuccess) {
                    data?.apply {
                        // Unfollowing turns 20 into 10 and 40 into 30. Any other status stays as
                        // it was.
                        if (status == 20)
                            status = 10
                        else if (status == 40)
                            status = 30
                        updateFocusButton(status, false)
                    }
                }
                // Loading is hidden on failure as well. No message is shown here, unlike in
                // focusUser.
                fragment?.hideLoading()
            }
        }
        alert.show()
    }

    private fun focusUser() {
        data?.apply {
            val userID = getUserID()
            // Fetches the service again with the same key instead of using the field.
            val service =
                PetServiceManager.getService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
            fragment?.showLoading()
            service.focusUser(userID) {
                if (it.isSuccess) {
                    // Following turns 10 into 20 and 30 into 40, matching the reverse steps in
                    // promptUnFocus.
                    if (status == 10)
                        status = 20
                    else if (status == 30)
                        status = 40
                    updateFocusButton(status, false)
                } else {
                    // On failure status is left unchanged, so the button keeps its old look.
                    Toast.makeText(focus_button!!.context, "关注失败", Toast.LENGTH_SHORT).show()
                }
                fragment?.hideLoading()
            }
        }
    }

    /**
     * A null list is ignored. The main user ID is passed along with the list to the recommendation
     * view.
     */
    fun updateRecommendListData(list: List<PetFocusFansItem>?) {
        list?.let {
            val currentUserId = userRelativeDataService.getMainUserID()
            recommendListView?.updateRecommendList(it, currentUserId)
        }
    }
}
