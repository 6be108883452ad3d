/*
 * Supplies a new CoroutineSupport on each invocation, and since it is a function object it can be
 * passed as a supplier.
 */
package io.rong.pet.task

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

/**
 * @className CoroutineSupportProvider
 * @description 提供CoroutineSupport的工具类
 */
object CoroutineSupportProvider : () -> CoroutineSupport {
    override fun invoke(): CoroutineSupport {
        return CoroutineSupport()
    }

}
