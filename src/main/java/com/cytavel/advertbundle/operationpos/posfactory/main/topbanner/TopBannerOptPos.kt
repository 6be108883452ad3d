package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner

import android.content.Context
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.model.loadItems
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view.BottomBannerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

/** 首页顶部banner: every banner of the position, a tap opens its link. */
class TopBannerOptPos(var context: Context) : OperationPos() {

    private val coroutine = CoroutineSupport()

    override fun loadPosInfo(back: LoadCallBack?) {
        loadItems(coroutine, back) { items ->
            val banner = view as? BottomBannerView ?: BottomBannerView(context).also { view = it }
            banner.mainBannerInfo = items.map { it.posPicUrl ?: "" }
            banner.mainBannerClick = object : BottomBannerView.BottomMainBannerClickListener {
                override fun onMainBannerClick(position: Int) {
                    Advert.openLink(context, items[position].url)
                }
            }
        }
    }

    override fun onDestroy() {
        coroutine.cancel()
    }
}
