package com.cytavel.taskcenter.loader.container.listener

/** Told whether a TaskCenterView shows its task card. */
interface IOnContainerListener {
    fun onSuccess()

    fun onFailed(code: Int, message: String?)
}
