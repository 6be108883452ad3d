/*
 * Resolves an ICard for a module entity by loading it from the shared initializer under the
 * entity's moduleKey.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.initializer
import com.cytavel.library.lego.protocol.ICard

open class CardProvider : IModuleProvider<ICard> {
    override fun getModule(entity: ModuleEntity?): ICard? {
        return getCard(entity)
    }

    fun getCard(entity: ModuleEntity?): ICard? {
        // A missing entity or a missing key yields null, and so does a null initializer.
        if (entity == null || entity.moduleKey == null) {
            return null
        }
        return initializer?.loadModule(ICard::class.java, entity.moduleKey)
    }
}
