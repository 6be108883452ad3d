/*
 * Binds block type 0 to PetLiveBlockFragmentV2 by calling its createBlockFragment factory with the
 * unchanged blockData map; the description and type methods return fixed values for the live
 * block.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * block: 猫屋直播--注册block服务
 */
class PetLiveBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        return PetLiveBlockFragmentV2.createBlockFragment(blockData)
    }

    override fun registerBlockDesc(): String {
        return "猫屋直播的block fragment"
    }

    override fun registerBlockType(): Int {
        return 0
    }
}
