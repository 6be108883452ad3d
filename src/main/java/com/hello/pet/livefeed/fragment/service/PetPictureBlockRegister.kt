/*
 * Binds block type 2 to PetPictureBlockFragment, the picture-and-text block; registerBlockFragment
 * hands blockData directly to newInstance, while the description and type are returned as
 * constants.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * block: 图文block
 */
class PetPictureBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        return PetPictureBlockFragment.newInstance(blockData)
    }

    override fun registerBlockDesc(): String {
        return "猫屋图文的block fragment"
    }

    override fun registerBlockType(): Int {
        return 2
    }
}
