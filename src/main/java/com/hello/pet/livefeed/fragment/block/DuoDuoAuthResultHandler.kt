/*
 * Handles the result of DuoDuoAuthDialog. After a successful authorization it asks
 * PetMallProductNavi for an auth URL for the promotion's linkType. FetchAuthUrlHandler then passes
 * that URL on to BCManager.auth.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.pet.mall.baichuang.PetMallProductNavi

internal class DuoDuoAuthResultHandler(
    private val fragment: PetVideoBlockFragment,
    private val content: PetPromotionContent
) : DuoDuoAuthDialog.CallBack {

    /**
     * Runs only when the dialog reports success, an activity is attached and linkType is
     * non-null.
     */
    override fun onResult(success: Boolean) {
        if (success) {
            val activity = fragment.currentActivity
            val linkType = content.linkType
            if (activity != null && linkType != null) {
                // The activity captured here is handed to FetchAuthUrlHandler, so the later
                // BCManager.auth call runs on that same activity.
                PetMallProductNavi.fetchAuthUrlByOrigin(
                    activity,
                    linkType,
                    FetchAuthUrlHandler(content, activity)
                )
            }
        }
    }
}
