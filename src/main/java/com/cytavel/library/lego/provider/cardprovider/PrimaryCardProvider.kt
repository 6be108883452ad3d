/*
 * Wraps a card provider so that primaryProvider is asked first, and the inherited
 * ModuleProviderDecorator lookup is used only when it returns null.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

class PrimaryCardProvider(provider: IModuleProvider<ICard>, private val primaryProvider: IModuleProvider<ICard>) : ModuleProviderDecorator<ICard>(provider) {
    override fun getModule(entity: ModuleEntity?): ICard? {
        return getPrimaryCard(entity)
    }

    /**
     * A non-null card from primaryProvider wins even when the wrapped chain could also supply one.
     */
    fun getPrimaryCard(entity: ModuleEntity?): ICard? {
        return primaryProvider.getModule(entity)
                ?: super.getModule(entity)
    }
}
