package com.cytavel.advertbundle.operationpos.posfactory.pay

import android.content.Context
import android.view.View
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.model.loadItems
import com.cytavel.advertbundle.operationpos.posfactory.pay.view.PayBannerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

/** A pay page's marketing banner ([paySceneEnum]): the position's first item's text and picture; a tap opens its link. */
class PayOperationPos(var context: Context, private val paySceneEnum: PaySceneEnum) : OperationPos() {

    private val coroutine = CoroutineSupport()

    override fun loadPosInfo(back: LoadCallBack?) {
        loadItems(coroutine, back) { items ->
            val item = items[0]
            val banner = view as? PayBannerView ?: PayBannerView(context).also { view = it }
            banner.setBannerInfo(item.title, item.posPicUrl)
            banner.clickListener = object : PayBannerView.PayBannerOnClickListener {
                override fun onClick(view: View) {
                    Advert.openLink(context, item.url)
                }
            }
        }
    }

    override fun onDestroy() {
        coroutine.cancel()
    }
}
