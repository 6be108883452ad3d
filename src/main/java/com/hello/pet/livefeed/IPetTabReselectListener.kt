/*
 * Callback that tells a listener which tab position was selected again.
 */
package com.hello.pet.livefeed

interface IPetTabReselectListener {
    fun onTabReselected(position:Int)
}
