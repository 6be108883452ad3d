/*
 * Result of an SDK module's setup: success, or failure with a code and message.
 */
package com.cytavel.rewardad.configs.module

interface IModuleInitCallback {
    fun onSuccess()

    fun onFail(code: Int, message: String)
}
