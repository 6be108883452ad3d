/*
 * Forwards refreshed room data and the resume flag unchanged to the fragment's initRefreshData.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal fun PetPictureBlockFragment.refreshPageDataAction(
    data: BlockRoomData,
    isOnResume: Boolean,
) {
    initRefreshData(data, isOnResume)
}
