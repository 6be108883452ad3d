/*
 * Receives the auth URL fetched for a promotion and starts BCManager authorization with it on the
 * given activity. Completion goes to CompleteAuthCallback, which does nothing with the result.
 */
package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.pet.mall.baichuang.BCManager

internal class FetchAuthUrlHandler(
    private val content: PetPromotionContent,
    private val activity: Activity
) : (String?) -> Unit {

    override fun invoke(authUrl: String?) {
        // A null URL or a null linkType ends the flow without any message to the user.
        if (authUrl != null) {
            val linkType = content.linkType
            if (linkType != null) {
                BCManager.auth(activity, linkType, authUrl, CompleteAuthCallback())
            }
        }
    }
}
