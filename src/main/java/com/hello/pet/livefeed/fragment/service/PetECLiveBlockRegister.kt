/*
 * Binds block type 6 to PetECNormalLiveBlockFragment, the e-commerce live block;
 * registerBlockFragment hands the blockData map to newInstance without reading it, and the other
 * two methods return constants.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.mall.PetECNormalLiveBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * pet电商直播的block类型
 */
class PetECLiveBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        return PetECNormalLiveBlockFragment.newInstance(blockData)
    }

    override fun registerBlockDesc(): String {
        return "pet电商直播的block fragment"
    }

    override fun registerBlockType(): Int {
        return 6
    }
}
