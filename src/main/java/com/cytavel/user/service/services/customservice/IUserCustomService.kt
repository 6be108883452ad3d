package com.cytavel.user.service.services.customservice

import android.content.Context

/** Customer service pages and partner authorization, offered to other modules. */
interface IUserCustomService {
    fun openCustomService(context: Context, type: Int)

    fun openCustomServiceWithParams(context: Context, type: Int, params: Map<String, String>)

    fun startThirdAuth(context: Context, type: Int)
}
