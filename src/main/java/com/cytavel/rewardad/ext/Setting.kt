package com.cytavel.rewardad.ext

/** Error codes the reward task keeps quiet about (the user left before the ad came). */
internal object Setting {
    private val ignoredCodes = setOf(-3004)

    fun isIgnoredErrorCode(code: Int) = code in ignoredCodes
}
