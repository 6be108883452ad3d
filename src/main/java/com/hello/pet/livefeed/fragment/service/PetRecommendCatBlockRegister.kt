/*
 * Binds block type 1001 to PetRecommendCatFragment; its description marks it as the newer
 * subscription-list recommendation block, and blockData goes unchanged into the fragment's
 * newInstance factory.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetRecommendCatFragment
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * 关注页面的block：推荐猫屋
 */
class PetRecommendCatBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        return PetRecommendCatFragment.newInstance(blockData)
    }

    override fun registerBlockDesc(): String {
        return "新的订阅列表推荐猫屋的block fragment"
    }

    override fun registerBlockType(): Int {
        return 1001
    }
}
