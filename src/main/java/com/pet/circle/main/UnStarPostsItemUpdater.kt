/*
 * Applies an unstar to a feed item's detail. It lowers the like count by one, replaces preferInfo
 * with the returned data, and clears the prefer flag to 0.
 */
package com.pet.circle.main

import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleRecord
import com.pet.circle.main.entity.PreferInfo

class UnStarPostsItemUpdater(
    private val fragment: PetCircleFragment,
    private val position: Int,
    private val data: PreferInfo?
) : Function1<PetCircleRecord, Unit> {
    override fun invoke(item: PetCircleRecord) {
        // An item whose detail is not a PetCircleFeedListRecord is left unchanged.
        val data1: PetCircleFeedListRecord = item.detail as? PetCircleFeedListRecord ?: return
        val data2: PetCircleFeedListRecord = fragment.adapter.getItemData(position).detail as PetCircleFeedListRecord
        data1.apply {
            // The count comes from the adapter's current record at position, not from item. For
            // example, a preferCount of 12 there becomes 11 on item.
            preferCount = (data2.preferCount ?: 0L) - 1L
            preferInfo = this@UnStarPostsItemUpdater.data
            prefer = 0
        }
    }
}
