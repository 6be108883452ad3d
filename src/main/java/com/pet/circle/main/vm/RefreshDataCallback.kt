/*
 * Builds a feed-list action that posts the response paired with 2 for manual refreshes, otherwise
 * 0.
 */
package com.pet.circle.main.vm

import com.pet.circle.main.entity.PetCircleFeedListResp

internal fun refreshDataCallback(model: PetCircleViewModel, fromManual: Boolean): (PetCircleFeedListResp?) -> Unit {
    return {
        model.listDataLiveData.postValue((if (fromManual) 2 else 0) to it)
    }
}
