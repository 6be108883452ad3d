/*
 * Binds block type 1000 to PetApplyCatHeroFragment: registerBlockFragment passes the raw blockData
 * map straight to the fragment's newInstance factory, and registerBlockDesc returns a fixed label
 * naming this block.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetApplyCatHeroFragment
import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * 申请猫猫侠卡片
 */
class PetApplyCatHeroBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        return PetApplyCatHeroFragment.newInstance(blockData)
    }

    override fun registerBlockDesc(): String {
        return "申请猫猫侠的block fragment"
    }

    override fun registerBlockType(): Int {
        return 1000
    }
}
