/*
 * Contract for block providers: an implementer reports an integer block type and a description,
 * and builds its display fragment from a parameter map.
 */
package com.hello.pet.livefeed.service

import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment

interface IPetBlockService {
    /**
     * 注册block的block类型
     */
    fun registerBlockType(): Int

    /**
     * 注册block的描述
     */
    fun registerBlockDesc(): String

    /**
     * 注册block的展示Fragment
     */
    fun registerBlockFragment(param: Map<String, Any>): PetBaseBlockFragment
}
