package com.cytavel.allpay.paycomponent.listener

import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/** Told the server's confirmed payment (its channel and orders) before the channel starts. */
interface AgentArearCallBackListener {
    fun onLoadArear(componentData: ComponentData)
}
