package com.cytavel.advertbundle.operationpos.basepos

/** A position told when its page shows and hides. */
interface LifecycleBehavior {
    fun onShow(value: Int)

    fun onHide(value: Int)
}
