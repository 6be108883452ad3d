/*
 * Binds block type 1002 to PetSingleThirdAdBlockFragment for third-party ads; blockData is handed
 * unchanged to newInstance, and the description and type methods return fixed values.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetSingleThirdAdBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * 第三方广告卡片类型
 */
class PetThirdAdBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        return PetSingleThirdAdBlockFragment.newInstance(blockData)
    }

    override fun registerBlockDesc(): String {
        return "第三方广告类型的block fragment"
    }

    override fun registerBlockType(): Int {
        return 1002
    }
}
