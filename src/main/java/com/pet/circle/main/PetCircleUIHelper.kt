/*
 * Gathers the pet-circle screen's login checks and page jumps in one singleton. Login checks go
 * through an account service that HelloRouter resolves lazily on first use. Jumps use HelloRouter
 * path requests, Router.startUri with a built URI, or WebStarter with a fixed bifrost URI. Image
 * and video preview just forward to the preview activities' start methods. jumpPublishPostsPage is
 * the only jump wrapped in checkUserLogin. videoIsMute is an AtomicBoolean that starts true, so
 * callers on any thread share one mute state.
 */
package com.pet.circle.main

import android.content.Context

import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import com.pet.circle.main.entity.PetCircleFeedPictureEntity

import com.sankuai.waimai.router.Router

import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

object PetCircleUIHelper {
    /**
     * Resolved once on first access and may be null. Every use goes through ?., so a missing
     * service means no login, and no action or login screen.
     */
    private val accountService by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    val videoIsMute = AtomicBoolean(true)

    /**
     * Runs action at once only when isLogin() returns true. Otherwise it opens login and drops the
     * action, so the caller must trigger it again after logging in. A null context does nothing.
     */
    fun checkUserLogin(context: Context?, action: () -> Unit) {
        if (accountService?.isLogin() == true) {
            action()
        } else {
            context?.let { accountService?.startLogin(it) }
        }
    }


    /**
     * Returns null, not false, when the account service cannot be resolved.
     */
    fun checkIsLogin(): Boolean? {
        return accountService?.isLogin()
    }

    fun startLogin(context: Context?) {
        context?.let { accountService?.startLogin(it) }
    }

    fun  preViewImages(
        context: Context,
        selectIndex: Int,
        picture: List<PetCircleFeedPictureEntity>,
        businessId: String,
        adSource: String,
        extraInfo: String
    ) {
        PetCirclePreImageActivity.start(context, selectIndex, picture, businessId, adSource, extraInfo)
    }

    fun preViewVideo(
        context: Context,
        url: String,
        postId: String,
        from: Int,
        adSource: String,
        extraInfo: String
    ) {
        PetCircleVideoActivity.start(context, url, postId, from, adSource, extraInfo)
    }

    fun jumpPublishPostsPage(context: Context, map: Map<String, Any> = linkedMapOf()) {
        checkUserLogin(context) {
            var url = "petapp://app.example/pet/publish"
            var params = ""
            // Each entry is appended as key=value& in the map's iteration order; the default
            // linkedMapOf keeps insertion order.
            map.forEach { (key, value) ->
                params += "$key=${value}&"
            }

            // Cuts the trailing & and prefixes ?, so {a=1, b=2} gives ?a=1&b=2. An empty map
            // leaves the URI with no query.
            if (params.isNotEmpty()) {
                params = params.subSequence(0, params.length - 1).toString()
                params = "?$params"
            }
            Router.startUri(context, "${url}${params}")
        }
    }

    fun jumpCatHousePage(context: Context, catHouseId: String, adSource: String) {
        HelloRouter.createPathRequest(context, "/pet/secondflow").putExtra("cathouseId", catHouseId)
            .putExtra(PetRecTraceManager.KEY_AD_SOURCE, adSource)
            .start()
    }

    fun jumpMyCatPage(context: Context, targetUserId: String?) {
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page=pages/user/app-my-cat/app-my-cat?otherUserId%3D$targetUserId"
        WebStarter.from(context).url(url).start()
    }

    fun jumpCathouseApplyDetail(context: Context, orderId: Long) {
        // Only the catHouseId=... part is UTF-8 URL-encoded, so its = becomes %3D, the same form
        // written out by hand in jumpMyCatPage. The orderId is passed as catHouseId.
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page=pages/cathouse/cathouse-apply-detail/cathouse-apply-detail?" + URLEncoder.encode(
                "catHouseId=$orderId",
                "UTF-8"
            )
        WebStarter.from(context).url(url).start()
    }

    //猫咪原生主页
    fun jumpNativeMyCatPage(context: Context, userId: String) {
        HelloRouter.createPathRequest(context, "/pet/minePage")
            .putExtra("userId", userId)
            .start()
    }

    fun jumpUnReadMessageMPassPage(context: Context) {
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page=pages/interaction/unread-message/unread-message"
        WebStarter.from(context).url(url).start()
    }

    fun cleanUnReadMsgRedPoint() {
        // Sets the petCircle tab badge to 0 in number style. Nothing happens if no tab service is
        // registered.
        HelloRouter.getService(IBottomTabService::class.java)?.showMsgNumberByTag(
            "petCircle", 0, BottomDotStyle.NUMBER)
    }
}
