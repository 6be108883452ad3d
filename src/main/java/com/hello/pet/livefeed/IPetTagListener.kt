/*
 * Callback that passes a listener the new tag string.
 */
package com.hello.pet.livefeed

interface IPetTagListener {
    fun onTagChanged(tag:String)
}
