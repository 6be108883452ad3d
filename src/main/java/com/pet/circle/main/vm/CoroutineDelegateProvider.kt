/*
 * A factory that builds a new CoroutineSupport on each invocation.
 */
package com.pet.circle.main.vm

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

internal object CoroutineDelegateProvider : () -> CoroutineSupport {

    override fun invoke() = CoroutineSupport()
}
