/*
 * Lets a model report which integer block type it belongs to.
 */
package com.hello.pet.livefeed.base

interface IBlockModel {
    fun fetchBlockType():Int
}
