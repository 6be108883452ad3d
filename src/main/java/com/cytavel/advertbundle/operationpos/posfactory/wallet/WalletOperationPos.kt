/*
 * Supplies a wallet-page operation position for one scene chosen at construction: either the
 * buy-card prompt or a bottom banner with up to two images. loadPosInfo first looks for a
 * WalletPosBean cached in preferences under a per-user key. Only when that cache is missing does
 * it call update, which requests fresh data on a coroutine, caches it and then dispatches it.
 * dispatch creates or reuses the scene's view, binds it, fires tracking events and reports the
 * result to the LoadCallBack. onDestroy cancels the coroutines that update started.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet

import android.content.Context

import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.basepos.UpdateBehavior
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletBottomBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletCardOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletSceneEnum
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletBottomBannerView
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletCardView
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.PreferenceUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.awaitHiResponse

import java.util.ArrayList

import kotlinx.coroutines.launch

class WalletOperationPos(context: Context, private var walletSceneEnum: WalletSceneEnum) : OperationPos(), UpdateBehavior {

    // Base64 of the current user, so every user gets their own cache entry
    private val base64User by lazy {
        // If the user id is null this yields null. The string template then renders it as "null",
        // so every user without an id shares one cache key.
        DBAccessor.getInstance().getUserAccessor().getUserId()?.let {
            val bytes = it.toByteArray(charset("utf-8"))
            Base64.encode(bytes, 0, bytes.size)
        }
    }

    /**
     * The key is lazy, so it is fixed at first use for the lifetime of this object, even if the
     * signed-in user changes later.
     */
    private val adWalletCardCacheKey by lazy {
        "sp_ad_wallet_card_info$base64User"
    }

    var context = context
        set(value) {
            field = value
        }

    private val coroutineSupport = CoroutineSupport()

    init {
        // Registers this object with the OperationPos base as its own update behavior.
        setUpdateBehavior(this)
    }

    override fun loadPosInfo(loadCallBack: LoadCallBack?) {
        // A cache hit is dispatched without starting a refresh. Once data is cached, newer server
        // data only arrives when update is called explicitly.
        val walletPosBean = PreferenceUtil.getObject(adWalletCardCacheKey, WalletPosBean::class.java)
        if (walletPosBean == null) {
            update(loadCallBack)
        } else {
            dispatch(walletPosBean, loadCallBack)
        }
    }

    override fun onDestroy() {
        coroutineSupport.cancel()
    }

    override fun update(loadCallBack: LoadCallBack?) {
        // Callbacks are invoked from inside this coroutine, and onDestroy cancels it.
        coroutineSupport.launch {
            val response = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadWalletPos(WalletPosRequest())
                .awaitHiResponse()
            when {
                response.isSuccess -> {
                    // The response data may be null. In that case dispatch reports failure with
                    // code -1.
                    response.data.run {
                        PreferenceUtil.putObject(adWalletCardCacheKey, this)
                        dispatch(this, loadCallBack)
                    }
                }
                // On a token error, the token handling runs with the current context and the load
                // is still reported as failed with the server's code and message.
                response.isTokenError -> {
                    Advert.handleTokenError(context)
                    loadCallBack?.onLoadFailed(response.code, response.msg)
                }
                else -> {
                    loadCallBack?.onLoadFailed(response.code, response.msg)
                }
            }
        }
    }

    /**
     * Only a null bean counts as failure here. If the bean exists but lacks data for the current
     * scene, onLoadSuccess still fires and view is left unchanged, which may mean it is still
     * null.
     */
    private fun dispatch(walletPosBean: WalletPosBean?, loadCallBack: LoadCallBack?) {
        // returns whether or not loadCallBack is null
        walletPosBean ?: run {
            loadCallBack?.onLoadFailed(-1, "缓存/接口数据为空！")
            return
        }
        when (walletSceneEnum) {
            WalletSceneEnum.WALLET_BUY_CARD -> {
                walletPosBean.walletCardOperationPos?.run {
                    // The existing view is reused when it is already a WalletCardView. A view that
                    // is null or of another type is replaced.
                    if (view == null || view !is WalletCardView) {
                        view = WalletCardView(context)
                    }
                    setWalletCardInfo(view as WalletCardView, this)
                }
            }

            WalletSceneEnum.WALLET_BOTTOM_BANNER -> {
                walletPosBean.walletOperationPos?.run {
                    // With 3 entries, only indexes 0 and 1 are shown. An empty list creates no
                    // view.
                    if (this.size > 0) {
                        if (view == null || view !is WalletBottomBannerView) {
                            view = WalletBottomBannerView(context)
                        }
                        setWalletBottomBannerInfo(view as WalletBottomBannerView, this)
                    }
                }
            }
        }
        // Passes this position, with its view now set, to the caller.
        loadCallBack?.onLoadSuccess(this)
    }

    private fun setWalletCardInfo(walletCardView: WalletCardView, walletCardOperationPos: WalletCardOperationPos) {
        // This tracking event fires on every bind, including binds from cached data.
        AdUbtUtils.trackEvent(
            "营销",
            "App_钱包页_领卡运营位",
            hashMapOf(
                "flagType" to walletCardOperationPos.guid,
                "flagValue" to walletCardOperationPos.title
            )
        )
        walletCardView.setWalletCardViewTitle(walletCardOperationPos.frontTitle, walletCardOperationPos.btnTitle)
        walletCardView.setOnClickListener(object : WalletCardView.WalletCardClickListener {
            override fun onClick() {
                Advert.openLink(context, walletCardOperationPos.linkUrl)
            }
        })
    }

    /**
     * Index 0 fills the left image and index 1 fills the right. With a single entry, the right
     * side keeps whatever it showed before.
     */
    private fun setWalletBottomBannerInfo(walletBottomBannerView: WalletBottomBannerView, walletBanner: ArrayList<WalletBottomBannerInfo>) {
        if (walletBanner.size >= 1) {
            walletBanner[0].run {
                AdUbtUtils.trackEvent(
                    "营销",
                    "APP_钱包_底部运营位_左",
                    hashMapOf(
                        "flagType" to this.guid,
                        "flagValue" to this.title
                    )
                )
                walletBottomBannerView.setLeftBannerInfo(this.posPicUrl)
                walletBottomBannerView.setLeftClickListener(object : WalletBottomBannerView.LifeImageClickListener {
                    override fun onLeftImageClick() {
                        // this@run is the WalletBottomBannerInfo entry, not the anonymous
                        // listener, so each side opens its own entry's link.
                        Advert.openLink(context, this@run.linkUrl)
                    }
                })
            }
        }

        if (walletBanner.size >= 2) {
            walletBanner[1].run {
                AdUbtUtils.trackEvent(
                    "营销",
                    "APP_钱包_底部运营位_右",
                    hashMapOf(
                        "flagType" to this.guid,
                        "flagValue" to this.title
                    )
                )
                walletBottomBannerView.setRightBannerInfo(this.posPicUrl)
                walletBottomBannerView.setRightClickListener(object : WalletBottomBannerView.RightImageClickListener {
                    override fun onRightImageClick() {
                        // The link uses the context held at tap time, which may differ from the
                        // one used to build the view if context was reassigned.
                        Advert.openLink(context, this@run.linkUrl)
                    }
                })
            }
        }
    }

}
