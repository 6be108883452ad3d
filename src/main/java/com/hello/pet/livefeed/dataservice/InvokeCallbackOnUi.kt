/*
 * Runs the given callback immediately on whatever thread calls it.
 */
package com.hello.pet.livefeed.dataservice

fun invokeCallbackOnUi(callback: () -> Unit) {
    callback.invoke()
}
