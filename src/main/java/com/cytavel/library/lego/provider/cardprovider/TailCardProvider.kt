/*
 * Wraps a card provider so that the inherited ModuleProviderDecorator lookup is tried first and
 * otherProvider is consulted only as a fallback.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

class TailCardProvider(provider: IModuleProvider<ICard>, private val otherProvider: IModuleProvider<ICard>) : ModuleProviderDecorator<ICard>(provider) {
    override fun getModule(entity: ModuleEntity?): ICard? {
        return getTailCard(entity)
    }

    /**
     * This is the reverse order of PrimaryCardProvider: otherProvider is reached only when the
     * inherited lookup returns null.
     */
    fun getTailCard(entity: ModuleEntity?): ICard? {
        return super.getModule(entity)
                ?: otherProvider.getModule(entity)
    }
}
