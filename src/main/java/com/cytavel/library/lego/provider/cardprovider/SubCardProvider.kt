/*
 * Resolves an ISubCard for a module entity by loading it from the shared initializer under the
 * entity's moduleKey.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.initializer
import com.cytavel.library.lego.protocol.ISubCard

open class SubCardProvider : IModuleProvider<ISubCard> {
    override fun getModule(entity: ModuleEntity?): ISubCard? {
        return getSubCard(entity)
    }

    fun getSubCard(entity: ModuleEntity?): ISubCard? {
        // A missing entity or a missing key yields null, and so does a null initializer.
        if (entity == null || entity.moduleKey == null) {
            return null
        }
        return initializer?.loadModule(ISubCard::class.java, entity.moduleKey)
    }
}
