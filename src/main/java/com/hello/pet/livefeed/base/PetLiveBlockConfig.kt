/*
 * Keeps one shared block count in a companion field, 1000 until setBlockCount replaces it with any
 * Int.
 */
package com.hello.pet.livefeed.base

class PetLiveBlockConfig {
    companion object {

        private var blockCount = 1000

        fun getBlockCount(): Int {
            return blockCount
        }

        fun setBlockCount(count : Int) {
            blockCount = count
        }
    }
}
