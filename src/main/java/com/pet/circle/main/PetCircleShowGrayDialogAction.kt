/*
 * Coroutine block that shows the gray-relation dialog through the parent fragment manager, using
 * the given title and the comment's grey info text, or an empty text when that text is absent.
 */
package com.pet.circle.main

import com.hello.pet.support.utils.GrayRelateDialogUtil
import com.pet.circle.main.entity.PetCircleGrayFeedCommentEntity
import kotlinx.coroutines.CoroutineScope

internal class PetCircleShowGrayDialogAction(
    private val fragment: PetCircleFragment,
    private val title: String,
    private val grayFeedComment: PetCircleGrayFeedCommentEntity
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.parentFragmentManager?.let {
            GrayRelateDialogUtil.showAndroidXDialog(
                it,
                title,
                grayFeedComment.greyInfoResponse?.text.orEmpty(),
                ""
            )
        }
    }
}
