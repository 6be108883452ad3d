package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider

/** A provider that hands every entity on to the provider it wraps. */
open class ModuleProviderDecorator<T>(private val provider: IModuleProvider<T>) : IModuleProvider<T> {
    override fun getModule(entity: ModuleEntity?): T? = provider.getModule(entity)
}
