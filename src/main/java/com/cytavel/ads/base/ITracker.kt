package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams

/** Reports what a shown creative did: shown, clicked, and (when kept) feedback, third-party show, failure. */
interface ITracker {
    fun reportShow(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportClick(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportFeedback(creativeBean: HBAdCreativeBean, extend: ExtendParams) {}

    fun reportThirdShow(creativeBean: HBAdCreativeBean, extend: ExtendParams) {}

    fun reportException(creativeBean: HBAdCreativeBean, code: Int, msg: String, extend: ExtendParams) {}
}
