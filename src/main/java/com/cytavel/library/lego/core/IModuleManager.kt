/*
 * Contract for whatever holds a page's modules. addModule forwards to the onModuleAdded hook,
 * which does nothing by default, while refreshing and applying module entities report through a
 * Boolean callback.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.IModule
import com.cytavel.library.lego.protocol.LegoDataSource

interface IModuleManager<T : IModule> {
    fun addModule(module: T) = onModuleAdded(module)

    fun onModuleAdded(module: T) {}

    fun refreshModules(modules: List<ModuleEntity>, legoDataSource: LegoDataSource, currentModulesCallback: (Boolean) -> Unit)

    fun applyModules(
        netModules: List<ModuleEntity>,
        legoDataSource: LegoDataSource,
        isReourceRefresh: Boolean,
        currentModulesCallback: (Boolean) -> Unit
    )
}
