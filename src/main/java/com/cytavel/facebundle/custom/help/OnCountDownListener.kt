package com.cytavel.facebundle.custom.help

/** Told when the 3-2-1 countdown before recording has run out. */
interface OnCountDownListener {
    fun onCountDownFinished()

    fun onCountDownFinish() = onCountDownFinished()
}
