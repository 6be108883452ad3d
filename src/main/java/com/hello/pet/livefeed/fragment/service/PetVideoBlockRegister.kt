/*
 * Binds block type 1 to PetVideoBlockFragment; registerBlockFragment passes the blockData map
 * unchanged to newInstance, and the description and type are constants for the video block.
 */
package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment
import com.hello.pet.livefeed.service.IPetBlockService

/**
 * block: 插入一个视频类型的 block
 */
class PetVideoBlockRegister : IPetBlockService {

    override fun registerBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
        // 创建视频 block 的 Fragment
        return PetVideoBlockFragment.newInstance(blockData)
    }

    override fun registerBlockDesc(): String {
        return "视频类型的block fragment"
    }

    override fun registerBlockType(): Int {
        return 1
    }
}
