/*
 * Binds block type 1003 to PetECAdBlockFragment; unlike most registers here, it builds the
 * fragment through createWithData, passing blockData unchanged, and returns a constant label for
 * the ad block.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.mall.PetECAdBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * pet广告类型
 */
class PetECAdBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        return PetECAdBlockFragment.createWithData(blockData)
    }

    override fun registerBlockDesc(): String {
        return "pet广告类型的block fragment"
    }

    override fun registerBlockType(): Int {
        return 1003
    }
}
