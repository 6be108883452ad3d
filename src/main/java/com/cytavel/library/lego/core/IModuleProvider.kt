package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity

/** Makes the module that shows a module entity, or null when it knows none. */
fun interface IModuleProvider<T> {
    fun getModule(entity: ModuleEntity?): T?
}
