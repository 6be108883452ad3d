package com.cytavel.ads.widget

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.IReleasable

/** The ad views an ad view holds inside it: resumed with it and let go of when it is destroyed. */
class HBContainerManager {
    private val children = mutableListOf<Any>()

    fun add(child: Any) {
        children.add(child)
    }

    fun onResume() {
        children.forEach { (it as? BaseAdView)?.onResume() }
    }

    fun release() {
        children.forEach {
            when (it) {
                is BaseAdView -> it.onDestroy()
                is IReleasable -> it.release()
            }
        }
        children.clear()
    }
}

/** Told of clicks inside a template: a link, the close button. */
interface IOnTemplateClickListener {
    fun onTemplateInnerClick(url: String)

    fun onTemplateCloseAdClick(adapter: com.cytavel.ads.adapters.IAdsItemClosedAdapter)
}
