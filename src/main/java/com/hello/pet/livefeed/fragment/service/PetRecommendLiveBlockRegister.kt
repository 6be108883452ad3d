/*
 * Binds block type 5 to PetRecommendLiveBlockFragmentV2 through its create factory; its
 * description marks it as the older subscription recommendation list, separate from type 1001, and
 * blockData is passed through unchanged.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetRecommendLiveBlockFragmentV2
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * block: 猫屋直播--订阅页面
 */
class PetRecommendLiveBlockRegister : IPetBlockService {
    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {

        return PetRecommendLiveBlockFragmentV2.create(blockData)
    }

    override fun registerBlockDesc(): String {
        return "老的猫屋订阅推荐列表的block fragment"
    }

    override fun registerBlockType(): Int {
        return 5
    }
}
