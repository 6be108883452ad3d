/*
 * Binds block type 3 to PetCrowdFundingFragment; registerBlockFragment forwards the blockData map
 * unchanged to newInstance, and the description and type methods return constants describing the
 * crowdfunding block.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetCrowdFundingFragment
import com.hello.pet.livefeed.service.IPetBlockService

class PetCrowdFundingBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        return PetCrowdFundingFragment.newInstance(blockData)
    }

    override fun registerBlockDesc(): String {
        return "猫屋众筹的block fragment"
    }

    override fun registerBlockType(): Int {
        return 3
    }
}
