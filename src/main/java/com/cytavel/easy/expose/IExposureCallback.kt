package com.cytavel.easy.expose

/**
 * Told about a view's exposure: [show] once the view has been on screen (at least its show
 * ratio of its area) for its time limit; [show] with the time when that exposure ends, giving
 * how long (ms) it lasted.
 */
interface IExposureCallback {
    fun show() {}

    fun show(exposeTime: Int) {}
}
