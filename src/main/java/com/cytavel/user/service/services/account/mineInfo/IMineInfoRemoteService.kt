/*
 * Loads the user's profile asynchronously into a listener and reads the user's sex synchronously
 * as an Int code.
 */
package com.cytavel.user.service.services.account.mineInfo

import android.content.Context
import com.cytavel.user.service.services.account.mineInfo.listener.IMineInfoRemoteServiceListener

interface IMineInfoRemoteService {
    fun loadMineInfo(context: Context?, listener: IMineInfoRemoteServiceListener?)
    fun getUserSex(context: Context): Int
}
