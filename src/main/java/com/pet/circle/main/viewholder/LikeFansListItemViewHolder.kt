/*
 * Binds one liker row of a post's like list: avatar, nickname, identity label, fan and like
 * counts, and a follow-state button group. bindData stores the record and refresh callback, then
 * drives updataFansShow, likeCountConvert and updateFocusButton. The follow and unfollow clicks
 * call the activity-scoped PetCircleLikePageViewModel. On success they change the stored record's
 * followStatus in place and adjust a local fan counter, so the row redraws without a reload.
 * Tapping the avatar records a click event and opens the user's page through gotoUserCenter.
 */
package com.pet.circle.main.viewholder

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.routerprotocol.service.pet.config.PetProtocolConfig
import com.cytavel.imageloader.loadImage
import com.cytavel.support.kotlin.extensions.a
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.entity.PetCircleLikePageRecords
import com.pet.circle.main.ubt.PetCommentUbt
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.vm.PetCircleLikePageViewModel
import com.pet.circle.main.widget.PetLikeConfirmBlockAlert
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * postsId is captured by the click listeners and sent with every click event, so all rows built
 * with this holder report the same post.
 */
class LikeFansListItemViewHolder(private var fragment: BaseFragment?, itemView: View, type: Int, postsId: String?) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * This is the same record object passed to bindData. Follow changes write followStatus back
     * into it, so a recycled rebind shows the updated state.
     */
    var data: PetCircleLikePageRecords? = null
    /**
     * Set from fansNum on each bind and then moved by ±1 after each successful follow or unfollow;
     * the fan count text is drawn from this value.
     */
    private var mLocalFansNum = 0
    /**
     * Obtained from the host activity's ViewModelProvider, so every row in that activity shares
     * one instance. It is null if the fragment or its activity is gone.
     */
    private val viewModel: PetCircleLikePageViewModel? by lazy {
        fragment?.activity?.let {
            ViewModelProvider(it).get(PetCircleLikePageViewModel::class.java)
        }
    }
    /**
     * bindData must run before any follow-button click; otherwise reading this lateinit property
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mRefreshLikeInfo: () -> Unit

    private var rivAvatar: RoundedImageView? = null
    private var tvNikeName: TextView? = null
    private var tvUserIdentity: TextView? = null
    private var tvFansNum: TextView? = null
    private var tvLikeNum: TextView? = null
    private var rlMutualAttentionStatus: RelativeLayout? = null
    private var llMutualAttention: LinearLayout? = null
    private var llAttentioned: LinearLayout? = null
    private var llAttention: LinearLayout? = null
    private var llAttentionReturn: LinearLayout? = null
    private var llFansnumSub: LinearLayout? = null
    private var tvLikeItemSpl: TextView? = null
    private var llLikeNumSub: LinearLayout? = null

    init {
        rivAvatar = itemView.findViewById(R.id.riv_pet_circle_like_item_avatar)
        tvNikeName = itemView.findViewById(R.id.tv_pet_circle_like_item_nikename)
        tvUserIdentity = itemView.findViewById(R.id.tv_pet_circle_like_item_userIdentity)
        tvFansNum = itemView.findViewById<TextView>(R.id.tv_pet_circle_like_item_fansNum)
        tvLikeNum = itemView.findViewById<TextView>(R.id.tv_pet_circle_like_item_likeNum)
        rlMutualAttentionStatus = itemView.findViewById(R.id.rl_pet_circle_like_item_attention_status)
        llMutualAttention = itemView.findViewById(R.id.ll_pet_circle_status_mutual_attention)
        llAttentioned = itemView.findViewById(R.id.ll_pet_circle_status_attentioned)
        llAttention = itemView.findViewById(R.id.ll_pet_circle_status_attention)
        llAttentionReturn = itemView.findViewById(R.id.ll_pet_circle_like_status_attention_return)
        llFansnumSub = itemView.findViewById(R.id.pet_circle_like_item_fansnum_sub_ll)
        tvLikeItemSpl = itemView.findViewById(R.id.tv_pet_circle_like_item_spl)
        llLikeNumSub = itemView.findViewById(R.id.pet_circle_like_item_likenum_sub_ll)

        // Each click body is wrapped in a, with the record read at click time, so it always uses
        // the most recently bound data.
        rivAvatar?.setOnClickListener {
            a {
                PetCommentUbt.clickButtonLikeListUser(data?.userId, postsId)
                gotoUserCenter(data, rivAvatar)
            }
        }

        // Both "already followed" states open the unfollow confirmation; the refresh callback runs
        // right away, not after the dialog result.
        llMutualAttention?.setOnClickListener {
            a {
                promptUnFocus()
                //刷新点赞信息
                mRefreshLikeInfo()
            }
        }

        llAttentioned?.setOnClickListener {
            a {
                promptUnFocus()
                //刷新点赞信息
                mRefreshLikeInfo()
            }
        }

        // The "follow" and "follow back" buttons share the same path; focusUser decides the new
        // status from the current followStatus.
        llAttention?.setOnClickListener {
            a {
                PetCommentUbt.clickButtonLikeListFollow(data?.userId, postsId)
                focusUser()
                //刷新点赞信息
                mRefreshLikeInfo()
            }
        }

        llAttentionReturn?.setOnClickListener {
            a {
                PetCommentUbt.clickButtonLikeListFollow(data?.userId, postsId)
                focusUser()
                //刷新点赞信息
                mRefreshLikeInfo()
            }
        }
    }


    /**
     * Falls back to an empty id when no record is bound.
     */
    private fun getUserID(): String {
        return data?.userId ?: ""
    }

    fun bindData(item: PetCircleLikePageRecords?, refreshLikeInfo: () -> Unit) {
        data = item
        mLocalFansNum = item?.fansNum?.toInt() ?: 0
        mRefreshLikeInfo = refreshLikeInfo
        //用户头像
        rivAvatar?.loadImage(item?.avatar)
        //用户昵称
        tvNikeName?.text = item?.nickName

        // Fill-and-stroke with a 0.5 stroke width thickens the glyphs, giving a bold look without
        // a bold typeface.
        tvUserIdentity?.paint?.style = Paint.Style.FILL_AND_STROKE
        tvUserIdentity?.paint?.strokeWidth = 0.5f
        //用户身份
        when (item?.userIdentity.toString()) {
            "1" -> {
                tvUserIdentity?.text = "好友"
                tvUserIdentity?.visibility = View.VISIBLE
            }
            "2" -> {
                tvUserIdentity?.text = "你的关注"
                tvUserIdentity?.visibility = View.VISIBLE
            }
            "3" -> {
                tvUserIdentity?.text = "作者"
                tvUserIdentity?.visibility = View.VISIBLE
            }
            else -> {
                // A null item or identity becomes the string "null" through toString and lands
                // here, which hides the label.
                tvUserIdentity?.text = ""
                tvUserIdentity?.visibility = View.GONE
            }
        }

        // The visibility of the count sections only changes when fansNum is present; otherwise the
        // sections keep their last state.
        item?.fansNum?.let {
            //粉丝数
            updataFansShow(it.toInt(), item.likeNum?.toInt())
        }

        // A null fansNum is shown as "0".
        tvFansNum?.text = likeCountConvert(item?.fansNum?.toInt())

        //点赞数
        tvLikeNum?.text = likeCountConvert(item?.likeNum?.toInt())

        //是否显示关注状态按钮
        if (fragment?.activity?.let { PetCircleUtils.userId(it) } == data?.userId) {
            // The button group is hidden when PetCircleUtils.userId for the host activity equals
            // this row's userId. Because both sides can be null, a missing activity together with
            // a null userId also hides it.
            rlMutualAttentionStatus?.visibility = View.GONE
        } else {
            rlMutualAttentionStatus?.visibility = View.VISIBLE
        }

        //关注状态按钮 10:关注 20:已关注 30:回关 40:已互相关注
        updateFocusButton(item?.followStatus)
    }

    /**
     * Values below 10000 are shown as they are. Larger values are divided by 10000, cut down to
     * one decimal, and get a "w" suffix: 12345 → "1.2w", 19999 → "1.9w", 20000 → "2w". Null gives
     * "0".
     */
    private fun likeCountConvert(count: Int?): String {
        val numberFormat = DecimalFormat("0.#")
        numberFormat.roundingMode = RoundingMode.DOWN
        count?.let {
            when {
                it < 10000 -> {
                    return "$it"
                }
                else -> {
                    return numberFormat.format(it / 10000.0) + "w"
                }
            }
        } ?: kotlin.run { return "0" }
    }

    /**
     * The separator is only shown when both the fans and likes sections are visible. For example,
     * fans 3 and likes 0 shows only the fans section with no separator. Both sections are hidden
     * at zero or below, and likes are also hidden when null.
     */
    private fun updataFansShow(fensNum: Int, likeNum: Int?) {

        if (fensNum <= 0) {
            llFansnumSub?.visibility = View.GONE
            tvLikeItemSpl?.visibility = View.GONE
        } else {
            llFansnumSub?.visibility = View.VISIBLE
            tvLikeItemSpl?.visibility = View.GONE
        }

        if (likeNum == null || likeNum <= 0) {
            tvLikeItemSpl?.visibility = View.GONE
            llLikeNumSub?.visibility = View.GONE
        } else {
            tvLikeItemSpl?.visibility = View.GONE
            llLikeNumSub?.visibility = View.VISIBLE
        }

        // Both earlier branches force the separator to GONE, so this is the only place it becomes
        // visible.
        if (llFansnumSub?.visibility == View.VISIBLE) {
            if (llLikeNumSub?.visibility == View.VISIBLE) {
                tvLikeItemSpl?.visibility = View.VISIBLE
            }

        }

    }

    /**
     * Exactly one of the four buttons is shown for codes 10, 20, 30 or 40. Any other value, or
     * null, leaves the buttons as they were.
     */
    private fun updateFocusButton(followStatus: Long?, changedDesc: Boolean = true) {
        if (followStatus != null) {
            when (followStatus) {
                40L -> {
                    llMutualAttention?.visibility = View.VISIBLE
                    llAttentioned?.visibility = View.GONE
                    llAttention?.visibility = View.GONE
                    llAttentionReturn?.visibility = View.GONE
                    // A mutual follow also overwrites the identity label with the friend text,
                    // even when bindData set a different identity.
                    tvUserIdentity?.text = "好友"
                }
                20L -> {
                    llMutualAttention?.visibility = View.GONE
                    llAttentioned?.visibility = View.VISIBLE
                    llAttention?.visibility = View.GONE
                    llAttentionReturn?.visibility = View.GONE
                }
                10L -> {
                    llMutualAttention?.visibility = View.GONE
                    llAttentioned?.visibility = View.GONE
                    llAttention?.visibility = View.VISIBLE
                    llAttentionReturn?.visibility = View.GONE
                }
                30L -> {
                    llMutualAttention?.visibility = View.GONE
                    llAttentioned?.visibility = View.GONE
                    llAttention?.visibility = View.GONE
                    llAttentionReturn?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Does nothing when no record is bound. The loading indicator shown here is hidden in the
     * callback whether the request succeeds or fails.
     */
    private fun focusUser() {
        data?.let { data ->
            val userID = getUserID()
            fragment?.showLoading()
            viewModel?.focusUser(fragment?.context, userID) {
                // A successful follow moves 10 to 20 and 30 to 40, then adds one fan. For example,
                // 9999 fans becomes 10000 and is shown as "1w".
                if (it.isSuccess) {
                    if (data.followStatus == 10L) {
                        data.followStatus = 20L
                    } else if (data.followStatus == 30L) {
                        data.followStatus = 40L
                    }
                    updateFocusButton(data.followStatus, false)
                    mLocalFansNum += 1
                    updataFansShow(mLocalFansNum, data.likeNum?.toInt())
                    tvFansNum?.text = likeCountConvert(mLocalFansNum)
                } else {
                    // The toast borrows its context from the status layout, which is always taken
                    // from this item view.
                    Toast.makeText(rlMutualAttentionStatus!!.context, "关注失败", Toast.LENGTH_SHORT).show()
                }
                fragment?.hideLoading()
            }
        }
    }

    /**
     * The request is only sent after the user confirms in PetLikeConfirmBlockAlert. The dialog is
     * dismissed once the response arrives, whatever the result.
     */
    private fun promptUnFocus() {
        fragment?.activity?.let {
            val block = PetLikeConfirmBlockAlert(it, getUserID(), 1)
            block.setConfirmCallback {
                fragment?.showLoading()
                viewModel?.cancelFocusUser(fragment!!.context, getUserID()) {
                    block.dismiss()
                    // A successful unfollow moves 20 to 10 and 40 to 30, and removes one fan. A
                    // failed request only hides the loading indicator.
                    if (it.isSuccess) {
                        data?.let { data ->
                            if (data.followStatus == 20L) {
                                data.followStatus = 10L
                            } else if (data.followStatus == 40L) {
                                data.followStatus = 30L
                            }
                            mLocalFansNum -= 1
                            updataFansShow(mLocalFansNum, data.likeNum?.toInt())
                            tvFansNum?.text = likeCountConvert(mLocalFansNum)
                            updateFocusButton(data.followStatus, false)
                        }
                    }
                    fragment?.hideLoading()
                }
            }
            block.show()
        }
    }
}

/**
 * Opens the profile page by building the "/pet/minePage" protocol URL with a userId parameter and
 * starting it with WebStarter. A null record does nothing.
 */
fun gotoUserCenter(data: PetCircleLikePageRecords?,rivAvatar:RoundedImageView?){
    data?.let {
        val userId = data.userId
        WebStarter.with(rivAvatar!!.context)
            .url(PetProtocolConfig.buildProtocolUrl("/pet/minePage", hashMapOf("userId" to userId))).start()
    }
}
