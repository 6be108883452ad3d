/*
 * Bridge transactor for the unread message count. Every call ignores its method and bundle, builds
 * a Bundle with MessageReposity's count under unreadCount, passes it to the response callback if
 * one is given, and also returns it.
 */
package com.cytavel.userbundle.transactor

import android.os.Bundle
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor
import com.cytavel.userbundle.business.unreadmessage.MessageReposity

/** Answers the number of unread messages under "unreadCount". */
class MessageNumsTransactor : IRemoteTransactor {
    override fun call(method: String?, bundle: Bundle?, response: IRemoteTransactor.IResponse?): Bundle {
        val result = Bundle()
        result.putInt("unreadCount", MessageReposity.unreadCount)
        response?.onResponse(result)
        // The same Bundle goes to the callback and is returned, so sync and async callers see
        // identical data.
        return result
    }
}
