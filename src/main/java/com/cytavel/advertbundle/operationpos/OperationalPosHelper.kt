/*
 * Builds an operation position from the settings gathered in Builder and starts loading it. load
 * gets a new concrete position from OperationalPosFactory and copies title, module id and index
 * from the type enum onto it. It also copies the bike type and the optional bundle, then calls
 * loadPosInfo with the caller's callback.
 */
package com.cytavel.advertbundle.operationpos

import android.content.Context
import android.os.Bundle

import com.cytavel.advertbundle.operationpos.posfactory.OperationalPosFactory

class OperationalPosHelper(builder: Builder) {

    private var context: Context = builder.context
    private var bikeType: Int = builder.bikeType
    private var posType: OperationalPosTypeEnum = builder.posTypeEnum
    private var bundle: Bundle? = builder.bundle

    /**
     * All fields are set before loadPosInfo runs, so the position can read them while it loads.
     * Each call creates a new position, so two loads never share state.
     */
    fun load(callBack: LoadCallBack) {
        val pos = OperationalPosFactory.createPos(context, posType)
        pos.title = posType.title
        pos.moduleId = posType.moduleId
        pos.index = posType.index
        pos.bikeType = bikeType
        pos.bundle = bundle
        pos.loadPosInfo(callBack)
    }

    class Builder(var context: Context, var bikeType: Int, var posTypeEnum: OperationalPosTypeEnum) {

        var bundle: Bundle? = null

        fun withBundle(bundle: Bundle?): Builder {
            this.bundle = bundle
            return this
        }

        fun build(): OperationalPosHelper {
            return OperationalPosHelper(this)
        }
    }
}
