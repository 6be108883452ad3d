/*
 * Holds the network calls behind a pet post's detail screen: liking and unliking, three payment
 * steps (apply, create order, query order), following a user or anchor, and fetching a user's
 * funding detail. Each call runs in the shared CoroutineSupport scope and reports the response's
 * success flag, message and data to a callback. The callback is skipped if the scope is no longer
 * active. onCleared cancels that scope, so no callback fires after the ViewModel is cleared. Two
 * view helpers animate the like button, either by swapping in a Lottie animation or by shrinking
 * the view.
 */
package com.hello.pet.livefeed.repo.model

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import com.airbnb.lottie.LottieAnimationView
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.PetBlockFollowRequest
import com.hello.pet.livefeed.repo.request.UserFundingOrderDetailRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayResp
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderResp
import com.hello.pet.livefeed.repo.response.PetBlockFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.hello.pet.livefeed.repo.service.PetBlockDynamicApiService
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * description：宠犬选图动态viewmodel
 */
class PetBlockDynamicViewModel : ViewModel() {

    @JvmField
    val TAG = "PetBlockPicViewModel"

    // 协程支持
    private val coroutine by lazy { CoroutineSupport() }

    /**
     * Cancelling here makes every pending isActive check fail, so late responses are dropped
     * rather than delivered to a destroyed screen; touching the lazy property also creates the
     * scope if it was never used.
     */
    override fun onCleared() {
        super.onCleared()
        coroutine.cancel()
    }

    /**
     * 点赞
     */
    fun createFeedPrefer(
        postsId:String?,
        postsUserId:String?,
        callBack: (Boolean, String, List<PetBlockFeedStarEntity>?) -> Unit
    ){
        coroutine.launch {
            val doPreferRequest = PetBlockFeedPreferRequest(postsId,postsUserId)
            // with() makes the response the receiver, so isSuccess, msg and data below are read
            // from it.
            with(PetBlockDynamicApiService.service().feedPrefer(doPreferRequest).awaitHiResponse()) {
                // When the scope has been cancelled the callback is never invoked, so callers must
                // not depend on it for cleanup or for resetting UI state.
                if (isActive) {
                    callBack.invoke(this.isSuccess, this.msg ,this.data)
                }
            }
        }
    }

    /**
     * 取消点赞
     */
    fun cancelFeedPrefer(
        postsId:String?,
        postsUserId:String?,
        callBack: (Boolean, String, List<PetBlockFeedStarEntity>?) -> Unit
    ){
        coroutine.launch {
            val cancelFeedPreferRequest = PetBlockCancelFeedPreferRequest(postsId,postsUserId)
            // Mirrors createFeedPrefer with the same two ids, but sends the cancel request; the
            // callback also receives the returned star list.
            with(PetBlockDynamicApiService.service().cancelFeedPrefer(cancelFeedPreferRequest).awaitHiResponse()) {
                if (isActive) {
                    callBack.invoke(this.isSuccess, this.msg ,this.data)
                }
            }
        }
    }


    /**
     * 申请支付
     */
    fun queryPayInfo(
        applyOrderId:String?,
        callBack: (Boolean, String, PetBlockApplyPayResp?) -> Unit
    ) {
        coroutine.launch {
            val request = PetBlockApplyPayRequest(applyOrderId)
            val response: HiResponse<PetBlockApplyPayResp> = PetBlockDynamicApiService.service().applyPay(request).awaitHiResponse()
            // Both debug lines use an empty tag; the second one is logged only when the callback
            // is about to fire, so it shows whether a result was dropped.
            Logger.debugWithTag("","funding--> queryPayInfo")
            if (this.isActive) {
                Logger.debugWithTag("","funding--> queryPayInfo2")
                callBack.invoke(response.isSuccess, response.msg, response.data)
            }
        }
    }

    /**
     * 创建订单
     */
    fun createOrder(
        applyOrderId: String?,
        paymoneykey: String?,
        paySkuName: String?,
        paymoneyValue: Double?,
        coinType: Int,
        callBack: (Boolean, String, PetBlockCreateOrderResp?) -> Unit
    ) {
        coroutine.launch {
            // The request is built empty and then filled field by field; the nullable values are
            // passed through unchecked, and the server decides how to handle nulls.
            val request = PetBlockCreateOrderRequest()
            request.applyOrderId = applyOrderId
            request.paymoneykey = paymoneykey
            request.paySkuName = paySkuName
            request.paymoneyValue = paymoneyValue
            request.coinType = coinType
            val response: HiResponse<PetBlockCreateOrderResp> = PetBlockDynamicApiService.service().createOrder(request).awaitHiResponse()

            if (this.isActive) {
                callBack.invoke(response.isSuccess, response.msg, response.data)
            }
        }
    }

    /**
     * 查询支付订单
     */
    fun queryToPayOrder(
        tradeOrderId: String?,
        callBack: (Boolean, String, PetBlockToPayOrderResp?) -> Unit
    ) {
        coroutine.launch {
            val request = PetBlockToPayOrderRequest(tradeOrderId)
            // The trade order id is presumably taken from a createOrder response; this method
            // itself only wraps the id and forwards the result.
            val response: HiResponse<PetBlockToPayOrderResp> = PetBlockDynamicApiService.service().toPayOrder(request).awaitHiResponse()

            if (this.isActive) {
                callBack.invoke(response.isSuccess, response.msg, response.data)
            }
        }
    }






    /**
     * 用户关注
     */
    fun follow(
        userId: String,
        followUserId: String,
        type: Int,
        callBack: (Boolean, String, Any?) -> Unit
    ) {
        coroutine.launch {
            // type is sent as a string, so a type of 1 goes out as "1".
            val response = PetBlockDynamicApiService.service()
                .follow(PetBlockFollowRequest(userId, followUserId, type.toString())).awaitHiResponse()
            if (isActive) {
                callBack.invoke(response.isSuccess, response.msg, response.data)
            }
        }
    }
    /**
     * 用户关注（主播）
     */

    fun followAnchor(
        userId: String,
        followUserId: String,
        type: Int,
        sceneSource: Int,
        businessId: String?,
        callBack: (Boolean, String, Any?) -> Unit
    ) {
        coroutine.launch {
            // Uses the same follow endpoint as follow(). The only difference is that businessId
            // and sceneSource are set on the request before it is sent.
            val response = PetBlockDynamicApiService.service()
                .follow(
                    PetBlockFollowRequest(userId, followUserId, type.toString()).apply {
                        this.businessId = businessId
                        this.sceneSource = sceneSource
                    }
                ).awaitHiResponse()
            if (isActive) {
                callBack.invoke(response.isSuccess, response.msg, response.data)
            }
        }
    }


    /**
     * 查询用户的打赏信息
     */
    fun queryFundingData(
        blockId: String,
        callBack: (Boolean, String, PetUserFundingDetail?) -> Unit
    ) {
        coroutine.launch {
            // Unlike the other calls, this one goes through PetLiveFeedNetClient.service rather
            // than PetBlockDynamicApiService.
            val response: HiResponse<PetUserFundingDetail> = PetLiveFeedNetClient.service.fetchUserFundingOrderDetail(
                UserFundingOrderDetailRequest(blockId)
            ).awaitHiResponse()

            if (this.isActive) {
                callBack.invoke(response.isSuccess, response.msg, response.data)
            }

        }
    }


    /**
     * When showLottie is true, the static icon is made INVISIBLE so its layout space is kept while
     * the Lottie view plays over it. onAnimationEnd then runs when the animation ends. If the
     * animation is cancelled instead, the listener stays attached and the callback is not called.
     */
    fun showLikeLottie(showLottie: Boolean, ivLike: ImageView, lattieLike: LottieAnimationView, onAnimationEnd: () -> Unit) {
        if (showLottie) {
            lattieLike.visibility = View.VISIBLE
            ivLike.visibility = View.INVISIBLE
            lattieLike.playAnimation()
            lattieLike.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    onAnimationEnd.invoke()
                    // Clearing the listeners on end keeps repeated likes from stacking listeners.
                    // Note that this removes every listener on the Lottie view, not only this one.
                    lattieLike.removeAllAnimatorListeners()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        } else {
            // Without the animation, the static icon is restored, the Lottie view is removed from
            // layout, and the callback runs at once on the caller's thread.
            ivLike.visibility = View.VISIBLE
            lattieLike.visibility = View.GONE
            onAnimationEnd.invoke()
        }
    }

    fun likeScaleAnimation(view: View, onAnimationEnd: () -> Unit) {
        // Shrinks the view from full size to 0 on both axes, pivoting on its own centre (0.5 of
        // width and height) over 250 ms. Because fillAfter is not set, the view returns to full
        // size when the animation finishes, so onAnimationEnd is where a caller would hide or swap
        // it.
        val animation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 250
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                onAnimationEnd.invoke()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        view.startAnimation(animation)
    }

}
