package com.cytavel.advertbundle.operationpos.basepos

import com.cytavel.advertbundle.operationpos.LoadCallBack

/** A position its page can reload. */
interface UpdateBehavior {
    fun update(back: LoadCallBack?)
}
