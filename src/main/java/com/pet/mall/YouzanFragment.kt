/*
 * Shows a mall web page in an X5-based browser view inside a fragment, and logs the user into the
 * shop SDK before the page loads. onViewCreated wires the back icon, sets up the browser and its
 * SDK event handlers, reads the target URL from the arguments, then calls login. In the code
 * shown, loadUrl runs only after the SDK login succeeds and the mall data service binds the app
 * user to the SDK open id. An auth event from the page runs the same flow again. File-chooser
 * results go back to the browser through onActivityResult, and the SDK user is logged out when the
 * fragment is destroyed.
 */
package com.pet.mall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import android.widget.Toolbar

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.cytavel.ads.ext.Toasts
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.mall.service.PetMallDataService
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.youzan.androidsdk.YouzanSDK
import com.youzan.androidsdk.YouzanToken
import com.youzan.androidsdk.YzLoginCallback
import com.youzan.androidsdk.event.AbsAuthEvent
import com.youzan.androidsdk.event.AbsChangePullRefreshEvent
import com.youzan.androidsdk.event.AbsCheckAuthMobileEvent
import com.youzan.androidsdk.event.AbsChooserEvent
import com.youzan.androidsdk.event.AbsCustomEvent
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent
import com.youzan.androidsdk.event.AbsShareEvent
import com.youzan.androidsdk.event.AbsStateEvent
import com.youzan.androidsdk.model.goods.GoodsShareModel
import com.youzan.androidsdk.model.refresh.RefreshChangeModel
import com.youzan.androidsdk.model.trade.TradePayFinishedModel
import com.youzan.androidsdkx5.YouzanBrowser
import com.youzan.androidsdkx5.compat.CompatWebChromeClient
import com.youzan.androidsdkx5.compat.VideoCallback
import com.youzan.androidsdkx5.compat.WebChromeClientConfig

import org.json.JSONException
import org.json.JSONObject

/**
 * desc   : 商城
 */
class YouzanFragment : WebViewFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Request code that onActivityResult checks first; a result with any other code is passed
         * to the browser as a file-chooser result.
         */
        private const val CODE_REQUEST_LOGIN = 0x1000
        /**
         * Puts the page URL and title into the arguments under "url" and "title"; onViewCreated
         * reads "url" back before it calls login.
         */
        fun newInstance(url: String,title:String): Fragment {
            val fragment = YouzanFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in setupViews from the parent's webView, so it must not be read before
     * onViewCreated has called setupViews; setupYouzan and the login callbacks depend on this.
     */
    lateinit var mView: YouzanBrowser
    override fun getLayoutId(): Int {
        return R.layout.fragment_cat_mall
    }
    override fun getWebViewId(): Int {
        return R.id.view_mall
    }
    /**
     * Page opened after login and account binding succeed; if it is null, loadUrl is never called.
     */
    var mUrl: String? = null
    private var mToolbar: Toolbar? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_mall_back).setOnClickListener { v -> activity?.onBackPressed()  }
        // setupViews must run before setupYouzan because it assigns mView, and mUrl is set before
        // login so the async success path can find it.
        setupViews(view)
        setupYouzan()
        mUrl = arguments?.getString("url")
        login()
    }

    private fun setupViews(contentView: View) {
        mView = webView
        // Video parameters are applied only when the X5 extension object is present; when it is
        // null this block is skipped.
        if (mView.x5WebViewExtension != null) {
            val data = Bundle()
            data.putBoolean("standardFullScreen", true) // true表示标准全屏，false表示X5全屏
            data.putBoolean("supportLiteWnd", true) // false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 2) // 1：以页面内开始播放，2：以全屏开始播放
            mView.x5WebViewExtension.invokeMiscMethod("setVideoParams", data)
        }
        mView.webChromeClient =object : WebChromeClient() {
            override fun onShowCustomView(view: View,  customViewCallback: IX5WebChromeClient.CustomViewCallback) {
                super.onShowCustomView(view, customViewCallback)
                customViewCallback.onCustomViewHidden()
            }
        }
        // Each video callback shows its Boolean flag as a short toast.
        mView.webChromeClient = CompatWebChromeClient(WebChromeClientConfig(
            true, object : VideoCallback {
                override fun onVideoCallback(b: Boolean) {
                    Toast.makeText(activity, b.toString() + "", Toast.LENGTH_SHORT).show()
                }
            }))
        // This client only logs page start and page finish under the "lsd" tag and otherwise keeps
        // the default behaviour.
        mView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d("lsd","onPageFinished")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.d("lsd","onPageStarted")
            }

        }
        mView.needLoading(false)
    }

    private fun setupYouzan() {
        // When the page asks for authentication, the whole login and bind flow runs again, which
        // ends by loading mUrl again.
        mView.subscribe(object : AbsAuthEvent() {
            override fun call(context: Context, needLogin: Boolean) {
                login()
            }
        })
        mView.subscribe(object : AbsCheckAuthMobileEvent() {

        })
        // The SDK supplies both the intent and the request code; unless that code equals
        // CODE_REQUEST_LOGIN, onActivityResult passes the result to receiveFile.
        mView.subscribe(object : AbsChooserEvent() {
            override fun call(context: Context, intent: Intent, requestCode: Int) {
                startActivityForResult(intent, requestCode)
            }
        })
        mView.subscribe(object : AbsChangePullRefreshEvent() {
            override fun call(refreshChangeModel: RefreshChangeModel?) {
                refreshChangeModel?.enable
            }
        })
        mView.subscribe(object : AbsStateEvent() {
            override fun call(context: Context) {
            }
        })
        mView.subscribe(object : AbsCustomEvent() {
            // Only the "openHome" action is handled: it reads params.test from the JSON payload
            // and toasts it, so {"params":{"test":"a"}} shows "test:a". Any other action is
            // ignored, and a JSON parse error is rethrown as a RuntimeException.
            override fun callAction(context: Context, action: String, data: String) {
                if (action=="openHome"){
                    var url = "";
                    try {
                        val json = JSONObject(data)
                        url = json.optJSONObject("params").optString("test")
                        Toast.makeText(activity,"test:"+url,Toast.LENGTH_LONG).show()

                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                }
            }
        })
        mView.subscribe(object : AbsShareEvent() {
            override fun call(context: Context, data: GoodsShareModel) {
                var url = "";
                // The shared text is the description followed directly by the link, with no
                // separator; the title goes into the subject extra.
                url = data.getDesc()+data.getLink();
                val textIntent = Intent(Intent.ACTION_SEND)
                textIntent.action = Intent.ACTION_SEND
                textIntent.putExtra(Intent.EXTRA_TEXT,url)
                textIntent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle())
                textIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                textIntent.type = "text/plain"
                startActivity(textIntent)
            }
        })
        mView.subscribe(object : AbsPaymentFinishedEvent() {
            override fun call(context: Context, tradePayFinishedModel: TradePayFinishedModel) {
            }
        })
    }

    /**
     * Reads from the same named preferences store as the avatar and nickname getters; a missing id
     * becomes "", so both yzlogin and bindUserOutAccount receive a non-null string.
     */
    private fun fetchUserId(): String {
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id") ?: ""
    }

    private fun fetchUserAvatar(): String{
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_avatar_info")
    }

    private fun fetchUserNickName(): String{
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_nickname_info")
    }

    /**
     * Passes the id, avatar and nickname, with empty strings in the other two slots. On success it
     * binds the app user id to the token's yzOpenId through the service registered as
     * "MALL_DATESERVICE", which is cast to PetMallDataService. The page loads only if that bind
     * succeeds.
     */
    private fun login() {
        YouzanSDK.yzlogin(
            fetchUserId(),
            fetchUserAvatar(),
            "",
            fetchUserNickName(),
            "",
            object : YzLoginCallback {
                override fun onSuccess(user: YouzanToken) {
                    HiLogger.log(PetMallActivity.TAG,"YouZanSDK onSuccess")

                    (PetServiceManager.getService("MALL_DATESERVICE") as PetMallDataService).bindUserOutAccount(
                        fetchUserId(),user.yzOpenId
                    ){
                        if (it.isSuccess){  //成功后加载商品
                            HiLogger.log(PetMallActivity.TAG," bindUserOutAccount success")
                            // Both outcomes are posted through the view, so the page load or the
                            // toast runs from the view's message queue rather than directly inside
                            // the bind callback.
                            mView.post{ mUrl?.let { mView.loadUrl(it) }}
                        }else{
                            HiLogger.log(PetMallActivity.TAG," bindUserOutAccount false")
                            mView.post{ Toasts.toast(this@YouzanFragment, "网络异常，请稍后重试")}

                        }
                    }


                }

                // A failure is only logged; no page is loaded and no message is shown.
                override fun onFail(message: String) {
                    HiLogger.log(PetMallActivity.TAG," YouZanSDK onFail")
                }
            }
        )
    }


    /**
     * Hands the back press to the browser's page history and returns its Boolean to the caller of
     * this override.
     */
    override fun onBackPressed():Boolean {
        return webView.pageGoBack()
    }

    override fun onRefresh() {
        mView.reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a login result that is not RESULT_OK triggers syncNot; an OK result does nothing
        // here.
        if (CODE_REQUEST_LOGIN == requestCode) {
            if (Activity.RESULT_OK != resultCode) {
                mView.syncNot()
            }
        } else {
            mView.receiveFile(requestCode, data)
        }
    }

    override fun onDestroy() {
        // The context can be null once the fragment is detached, so logout is skipped in that
        // case; it runs before super.onDestroy.
        val ctx = context
        if (ctx != null) {
            YouzanSDK.userLogout(ctx)
        }
        super.onDestroy()
    }
}
