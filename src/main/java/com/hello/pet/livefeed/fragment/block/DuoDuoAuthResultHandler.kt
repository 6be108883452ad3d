package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.pet.mall.baichuang.PetMallProductNavi

internal class DuoDuoAuthResultHandler(
    private val fragment: PetVideoBlockFragment,
    private val content: PetPromotionContent
) : DuoDuoAuthDialog.CallBack {

    /**
     * Runs only when the dialog reports success and an activity is attached. linkType must be
     * non-null here.
     */
    override fun onResult(success: Boolean) {
        if (success) {
            val activity = fragment.currentActivity
            if (activity != null) {
                PetMallProductNavi.fetchAuthUrlByOrigin(
                    activity,
                    content.linkType!!,
                    FetchAuthUrlHandler(content, activity)
                )
            }
        }
    }
}
