/*
 * Binds block type 4 to PetSinglePictureBlockFragment, which the description labels as the ad
 * block; registerBlockFragment passes blockData unchanged to newInstance, and the other methods
 * return constants.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetSinglePictureBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * block: 猫屋广告block
 */
class PetSinglePictureBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        return PetSinglePictureBlockFragment.newInstance(blockData)
    }

    override fun registerBlockDesc(): String {
        return "猫屋广告的block fragment"
    }

    override fun registerBlockType(): Int {
        return 4
    }
}
