/*
 * Runs after a comment is published on a record: it adds one to the feed's comment count, parses
 * the first comment returned in the JSON array and puts it ahead of the existing comments, then
 * closes the fragment's input dialog. If the parsed comment is locked down, it also launches the
 * forbid-post alert on the main dispatcher.
 */
package com.pet.circle.main

import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

internal class PetCircleCommentPublishCallback(
    private val resJsonArray: JSONArray?,
    private val fragment: PetCircleFragment
) : (PetCircleRecord) -> Unit {
    override fun invoke(it: PetCircleRecord) {
        (it.detail as? PetCircleFeedListRecord)?.let { detail ->
            detail.commentCount?.let {
                detail.commentCount = it + 1
            }

            // The new comment must come first, so the list is rebuilt rather than appended to; if
            // parsing throws, only the old comments remain.
            val feedCommentList = ArrayList<PetCircleFeedCommentEntity>()
            try {
                val jsonObject = resJsonArray?.getJSONObject(0)
                val feedComment = Gson().fromJson(
                    jsonObject.toString(),
                    PetCircleFeedCommentEntity::class.java
                )
                if (feedComment?.lockDown == true){
                    fragment.lifecycleScope.launch(Dispatchers.Main, block = PetCircleForbidPostAction(jsonObject,fragment))
                }

                feedComment?.let { feedCommentList.add(it) }

            } catch (e: Exception) {
                //ignore
            }
            feedCommentList.addAll(detail.feedCommentList ?: arrayListOf())
            detail.feedCommentList = feedCommentList

            fragment.inputFragment?.dismissAllowingStateLoss()
            fragment.inputFragment = null
        }
    }
}
