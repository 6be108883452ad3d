/*
 * When run, this callback always reports success with the integer currently held in the shared
 * reference.
 */
package com.hello.pet.livefeed.dataservice

import kotlin.jvm.internal.Ref

class CatSubscribeCountCallback constructor(private val callback: (Boolean, Int?) -> Unit, private val subscribeUserCount: Ref.IntRef, ): () ->Unit{
    override fun invoke() {
        callback(true, subscribeUserCount.element)
    }
}
