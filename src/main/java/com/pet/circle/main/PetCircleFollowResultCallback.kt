/*
 * After a follow request, a success calls callBack with the type and a
 * PetCircleFollowStatusCallback that updates the adapter's follow state; a failure toasts the
 * message or a fallback text.
 */
package com.pet.circle.main

internal class PetCircleFollowResultCallback(
    private val callBack: (type: Int, sinkCallback: (() -> Unit)?) -> Unit,
    private val type: Int,
    private val fragment: PetCircleFragment,
    private val followUserId: String
) : Function3<Boolean, String?, Any?, Unit> {
    override fun invoke(success: Boolean, message: String?, data: Any?) {
        if (success) {
            callBack(type, PetCircleFollowStatusCallback(fragment, followUserId, type))
        } else {
            fragment.toast(message ?: "网络开小差，请稍后再试")

        }
    }
}
