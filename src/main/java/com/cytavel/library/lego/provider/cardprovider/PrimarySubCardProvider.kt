/*
 * Wraps a sub-card provider so that otherProvider is asked first, and the inherited
 * ModuleProviderDecorator lookup is used only when it returns null.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ISubCard

class PrimarySubCardProvider(provider: IModuleProvider<ISubCard>, private val otherProvider: IModuleProvider<ISubCard>) : ModuleProviderDecorator<ISubCard>(provider) {
    override fun getModule(entity: ModuleEntity?): ISubCard? {
        return getPrimarySubCard(entity)
    }

    /**
     * A non-null sub-card from otherProvider wins even when the wrapped chain could also supply
     * one.
     */
    fun getPrimarySubCard(entity: ModuleEntity?): ISubCard? {
        return otherProvider.getModule(entity)
                ?: super.getModule(entity)
    }
}
