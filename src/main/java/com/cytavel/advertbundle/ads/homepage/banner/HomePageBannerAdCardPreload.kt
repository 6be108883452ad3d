package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import com.cytavel.advertbundle.ads.homepage.loadPos
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.homepage.preload.protocal.IHomePreload
import com.cytavel.router.HelloRouter

/** Loads the home top banner ahead of its card (one instance, a router singleton); the card takes it once. */
class HomePageBannerAdCardPreload : IHomePreload {
    private var preloaded: OperationPos? = null

    override fun preload(context: Context) {
        loadPos(context, OperationalPosTypeEnum.MAIN_TOP_BANNER_VIEW) { preloaded = it }
    }

    /** The preloaded banner, else a fresh load. */
    fun take(context: Context, onLoaded: (OperationPos) -> Unit) {
        val pos = preloaded
        preloaded = null
        if (pos != null) onLoaded(pos) else loadPos(context, OperationalPosTypeEnum.MAIN_TOP_BANNER_VIEW, onLoaded)
    }

    companion object {
        fun get() = HelloRouter.getNamedService(IHomePreload::class.java, "HomePageBannerAdCardPreload") as HomePageBannerAdCardPreload
    }
}
