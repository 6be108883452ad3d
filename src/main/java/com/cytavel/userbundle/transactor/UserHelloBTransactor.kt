package com.cytavel.userbundle.transactor

import android.os.Bundle
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor

/** Remote transactor the user module answers its action with; it serves no method yet (no caller asks one). */
class UserHelloBTransactor : IRemoteTransactor {
    override fun call(method: String?, bundle: Bundle?, response: IRemoteTransactor.IResponse?): Bundle? {
        response?.onResponse(null)
        return null
    }
}
