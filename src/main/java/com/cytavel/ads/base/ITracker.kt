package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams

/** Reports what a shown creative did: shown, clicked. */
interface ITracker {
    fun reportShow(creativeBean: HBAdCreativeBean, extend: ExtendParams?)

    fun reportClick(creativeBean: HBAdCreativeBean, extend: ExtendParams?)
}
