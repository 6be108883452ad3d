/*
 * Holds an action key and a Bundle of parameters; both setters return the same instance so calls
 * can be chained, and both getters return null until set.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.os.Bundle

//动作实体
class Action {
    private var actionKey: String? = null
    private var params: Bundle? = null

    fun setActionKey(actionKey: String): Action {
        this.actionKey = actionKey
        return this
    }

    fun setParams(params: Bundle): Action {
        this.params = params
        return this
    }

    fun getActionKey(): String? {
        return actionKey
    }

    fun getParams(): Bundle? {
        return params
    }
}
