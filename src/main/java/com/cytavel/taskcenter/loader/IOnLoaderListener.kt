package com.cytavel.taskcenter.loader

/** Told when a task request fails and when it ends (after success or failure). */
interface IOnLoaderListener {
    fun onLoadFailed(code: Int, message: String?)

    fun onLoadEnd() {}
}
