/*
 * Receives the loaded profile; it has only a success callback, so failures are not reported here.
 */
package com.cytavel.user.service.services.account.mineInfo.listener

import com.cytavel.user.service.services.account.mineInfo.model.MineInfoRemote

interface IMineInfoRemoteServiceListener {
    fun onSuccess(mineInfo: MineInfoRemote)
}
