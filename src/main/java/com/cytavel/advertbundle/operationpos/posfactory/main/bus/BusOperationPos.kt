package com.cytavel.advertbundle.operationpos.posfactory.main.bus

import android.content.Context
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.model.loadItems
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.hello.pet.R

/** 公交底部运营位: the position's first banner as a picture; a tap opens its link. */
open class BusOperationPos(var context: Context) : OperationPos() {

    private val coroutine = CoroutineSupport()

    override fun loadPosInfo(back: LoadCallBack?) {
        loadItems(coroutine, back) { items ->
            val item = items[0]
            val image = view as? AdvertImageView ?: AdvertImageView(context).also { view = it }
            ImageLoaderUtils.loadImage(context, item.posPicUrl, image, R.drawable.ad_bike_bottom_banner_main_default)
            image.setOnClickListener { Advert.openLink(context, item.url) }
        }
    }

    override fun onDestroy() {
        coroutine.cancel()
    }
}
