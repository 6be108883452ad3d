package com.cytavel.advertbundle.operationpos

import com.cytavel.advertbundle.operationpos.basepos.OperationPos

/** Told once a position loaded (its view may be unset when it has nothing to show) or failed. */
interface LoadCallBack {
    fun onLoadSuccess(pos: OperationPos)

    fun onLoadFailed(code: Int, msg: String?)
}
