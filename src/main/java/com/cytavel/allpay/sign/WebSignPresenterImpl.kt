package com.cytavel.allpay.sign

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.allpay.base.PayAbstractPresenter

/** Web sign: the sign URL opens outside (Alipay or the browser); its return comes back to SignAndGrantActivity. */
class WebSignPresenterImpl(context: Context, private val view: SignAndGrantPresenter.View) :
    PayAbstractPresenter(context, view), SignAndGrantPresenter {

    override fun signWebUrl(signUrl: String?) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(signUrl ?: "")))
        } catch (e: ActivityNotFoundException) {
            view.callback?.onFailure(-1001, "无法打开签约页面")
        }
        view.finish()
    }

    override fun signAndGrant(signData: String?) {}

    override fun signWithoutPwd(signStr: String?) {}
}
