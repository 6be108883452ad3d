/*
 * Forwards a block-room data refresh to the fragment's initRefreshData, passing the resume flag
 * unchanged.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.BlockRoomData

inline fun PetVideoBlockFragment.refreshPageDataInit(data: BlockRoomData, isOnResume: Boolean) {
        initRefreshData(data, isOnResume)
    }
