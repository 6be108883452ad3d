/*
 * Gathers login gating and navigation helpers for the pet feed. runIfLoggedIn checks the lazily
 * resolved account service and either runs the action or starts login. Navigation uses three
 * routes: Router.startUri for a scheme URI, HelloRouter path requests that carry intent extras,
 * and WebStarter for bifrost URLs that open mini-program pages, with the page's own query packed
 * inside the page parameter. A null account service makes runIfLoggedIn do nothing and checkLogin
 * return null.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.Router
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

object PetBlockUIHelper {


    /**
     * AtomicBoolean so that a flag written on one thread is seen by reads on another.
     */
    val enabled = AtomicBoolean(true)

    /**
     * Resolved on first access and cached after that, a null result included, so the service is
     * not looked up again.
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    /**
     * 判定用户是否登录，如果登录则执行block
     * @param context 上下文
     * @param block 执行代码块
     */
    fun runIfLoggedIn(context: Context?, block: () -> Unit) {
        // A false or null login result goes to the login branch. When the context or the service
        // is null, nothing happens.
        if (accountService?.isLogin() == true) {
            block.invoke()
        } else {
            context?.let {
                accountService?.startLogin(it)
            }
        }
    }

    /**
     * 检查登录状态
     */
    fun checkLogin(): Boolean? {
        // Null means the account service could not be found, which callers must tell apart from
        // false (not logged in).
        return accountService?.isLogin()
    }

    /**
     * 跳转到发布页面
     * @param context 上下文
     */
    fun jumpPublishPostsPage(context: Context) {
        // The publish page opens only when already logged in. If login is started instead, this
        // call does not open the page afterwards.
        runIfLoggedIn(context) {
            Router.startUri(context, "petapp://app.example/pet/publish")
        }
    }

    /**
     * 打开 /pet/secondflow 页面
     * @param context
     * @param catHouseId 猫舍Id
     */
    fun openSecondFlow(context: Context, catHouseId: String) {
        HelloRouter.createPathRequest(context, "/pet/secondflow")
            .putExtra("cathouseId", catHouseId)
            .start()
    }

    /**
     * 打开微信小程序 - 猫舍首页
     * @param context 上下文
     * @param catHouseId 猫舍Id
     */
    fun openCatHouse(context: Context, catHouseId: String) {
        // The page's query "=" is written as %3D so it stays part of the page value rather than
        // becoming a separate bifrost parameter. catHouseId itself is inserted unencoded.
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/cathouse/cathouse-index/cathouse-index?catHouseId%3D$catHouseId"
        WebStarter.with(context)
            .url(url)
            .start()
    }

    /**
     * 打开微信小程序 - 我的猫咪
     * @param context 上下文
     * @param otherUserId 其他用户Id
     */
    fun openMyCat(context: Context,  otherUserId : String?) {
        // Same layout as openCatHouse; a null otherUserId is inserted as the text "null".
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/app-my-cat/app-my-cat?otherUserId%3D${otherUserId}"
        WebStarter.with(context)
            .url(url)
            .start()
    }

    /**
     * 打开微信小程序 - 未读消息
     */
    fun openUnreadMessages(context: Context) {
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/interaction/unread-message/unread-message"
        WebStarter.with(context)
            .url(url)
            .start()
    }

    /**
     * 将底部宠物圈标签的消息数设为0
     */
    fun showPetCircleDot() {
        // Does nothing when the bottom tab service cannot be found. The "petCircle" tag must match
        // the tag the tab was registered under.
        HelloRouter.getService(IBottomTabService::class.java)?.showMsgNumberByTag(
            "petCircle",
            0,
            BottomDotStyle.NUMBER
        )
    }

    /**
     * 跳转微信小程序 - 猫舍申请列表页
     */
    fun openCatHouseApplyList(context: Context) {
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=" +
                "pages/cathouse/cathouse-apply-list/cathouse-apply-list"
        WebStarter.with(context)
            .url(url)
            .start()
    }

    /**
     * 跳转微信小程序 - 支付成功页
     */
    fun openPaySuccess(
        context: Context,
        applyOrderId: String?,
        name: String?,
        money: String?,
        coinQuantity: String?,
        supportDays: String?,
        isPermitFlag: Boolean?,
        nickname: String?
    ) {
        // Null arguments become the text "null". The whole query is encoded at once, so "&" and
        // "=" turn into %26 and %3D and every parameter stays inside the page value; for example
        // "name=A B" becomes "name%3DA+B".
        val path =
            "applyOrderId=$applyOrderId&name=$name&money=$money&coinQuantity=$coinQuantity&supportDays=$supportDays&isPermitFlag=$isPermitFlag&nickname=$nickname"

        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=" +
                    "pages/cathouse/cathouse-pay-success/cathouse-pay-success?${URLEncoder.encode(path,"UTF-8")}"

        WebStarter.with(context)
            .url(url)
            .start()
    }

    /**
     * 跳转微信小程序 - 标记详情
     */
    fun openMarkingDetail(
        context: Context,
        id: String?,
        goodsImageUrl: String?,
        name: String?,
        userNickname: String?,
        createTime: String?,
    ) {
        // A null name, nickname or image URL is encoded as an empty string. These three values are
        // encoded here and again with the whole path, so they are double-encoded: a space becomes
        // "+" and then "%2B".
        val encodeName = URLEncoder.encode(name.orEmpty(), "UTF-8")
        val encodeUserNickname = URLEncoder.encode(userNickname.orEmpty(), "UTF-8")
        val encodeGoodsImageUrl = URLEncoder.encode(goodsImageUrl.orEmpty(), "UTF-8")
        // id and createTime are not encoded beforehand, so they are encoded only once, together
        // with the whole path.
        val path =
            "id=$id&avatar=$encodeGoodsImageUrl&name=$encodeName&userNickname=$encodeUserNickname&createTime=$createTime"
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=" +
                    "pages/cat/marking-detail/marking-detail?" + URLEncoder.encode(
                path,
                "UTF-8"
            )

        WebStarter.with(context)
            .url(url)
            .start()
    }

    /**
     * 打开个人主页
     * @param context
     * @param userId 用户Id
     */
    fun openMinePage(context: Context, userId: String) {
        // The profile route gets the user id as the "userId" extra.
        HelloRouter.createPathRequest(context, "/pet/minePage")
            .putExtra("userId", userId)
            .start()
    }
}
