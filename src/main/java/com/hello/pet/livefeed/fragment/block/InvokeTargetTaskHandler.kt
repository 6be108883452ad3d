/*
 * Chooses where a promotion click leads once the user's authorization state is known. A linkType
 * of 1 takes the Taobao path, and any other value, including null, takes the Pinduoduo path. When
 * authorized, it opens the product directly. When not authorized, Taobao starts
 * PetMallProductNavi.startAuth, and the other path shows DuoDuoAuthDialog, whose
 * DuoDuoAuthResultHandler continues the flow.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.pet.mall.baichuang.PetMallProductNavi

internal class InvokeTargetTaskHandler(
    private val petPromotionContent: PetPromotionContent,
    private val fragment: PetVideoBlockFragment
) : (Boolean) -> Unit {

    override fun invoke(isAuth: Boolean) {
        if (isAuth) {
            // A null linkType fails this test and takes the Pinduoduo branch, as does any value
            // other than 1.
            if (petPromotionContent.linkType != null && petPromotionContent.linkType == 1) {

                //跳转淘宝
                if (fragment.currentActivity != null && petPromotionContent.product != null &&
                    petPromotionContent.product!!.clickUrl != null &&
                    petPromotionContent.product!!.id != null
                ) {
                    // Needs an activity, a product, its clickUrl and its id; if any of them is
                    // null, the click does nothing.
                    PetMallProductNavi.openTBByUrl(
                        fragment.currentActivity!!, petPromotionContent.product!!.clickUrl!!,
                        petPromotionContent.product!!.id!!
                    )
                }
            } else {
                //跳转拼多多
                if (fragment.currentActivity != null && petPromotionContent.product != null &&
                    petPromotionContent.product!!.itemId != null
                ) {
                    // linkType is passed through unchanged and may be null here; only the
                    // activity, the product and its itemId are required.
                    PetMallProductNavi.jumpJDDuoDuoByUrl(
                        fragment.currentActivity!!, petPromotionContent.linkType,
                        petPromotionContent.product!!.itemId!!
                    )
                }
            }
        } else {
            // Uses the same linkType split as the authorized branch above.
            if (petPromotionContent.linkType != null && petPromotionContent.linkType == 1) {
                //跳转淘宝 打开授权
                if (fragment.currentActivity != null && petPromotionContent.product != null &&
                    petPromotionContent.product!!.clickUrl != null &&
                    petPromotionContent.product!!.id != null
                ) {
                    // Uses the same field checks as the direct Taobao open, so a product missing
                    // clickUrl or id neither opens nor authorizes.
                    PetMallProductNavi.startAuth(
                        fragment.currentActivity!!, petPromotionContent.product!!.clickUrl!!,
                        petPromotionContent.product!!.id!!
                    )
                }
            } else {
                // This path checks no product fields and shows the dialog with an empty tag on the
                // child fragment manager.
                DuoDuoAuthDialog.newInstance(DuoDuoAuthResultHandler(fragment, petPromotionContent))
                    .show(fragment.childFragmentManager, "")
            }
        }
    }
}
