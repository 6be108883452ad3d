/*
 * Lets a page subclass and override only the engine events it cares about, with three hooks of its
 * own beside the five LegoCallback events.
 */
package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.IModule
import com.cytavel.library.lego.protocol.LegoDataSource

/** A page's hooks into the card engine; every hook does nothing unless overridden. */
abstract class ExtensionCallBack : LegoCallback {
    /**
     * Receives the module list, which may be null, together with whether it came from cache,
     * network or a fill.
     */
    open fun beforeCompose(list: List<ModuleEntity>?, dataSource: LegoDataSource) {}
    open fun onModuleAdded(module: IModule) {}
    open fun onModuleRemoved(module: IModule) {}
    override fun onStartComposeData() {}
    override fun onPageVisible() {}
    override fun onDataDispatchFinish() {}
    override fun onFetchDataFailed(code: Int, msg: String?) {}
    override fun onFetchDataSuccess() {}
}
