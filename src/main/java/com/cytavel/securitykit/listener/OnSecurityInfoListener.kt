package com.cytavel.securitykit.listener

import com.cytavel.securitykit.model.entity.SecurityInfo

/** Result of a HelloSecurityKit encryption: the secured texts, or why they could not be made. */
interface OnSecurityInfoListener {
    fun onSuccess(data: SecurityInfo)

    fun onFail(code: Int, msg: String?)
}
