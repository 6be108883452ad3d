/*
 * Wraps a sub-card provider so that the inherited ModuleProviderDecorator lookup is tried first
 * and tailProvider is consulted only as a fallback.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ISubCard

class TailSubCardProvider(provider: IModuleProvider<ISubCard>, private val tailProvider: IModuleProvider<ISubCard>) : ModuleProviderDecorator<ISubCard>(provider) {
    override fun getModule(entity: ModuleEntity?): ISubCard? {
        return getTailSubCard(entity)
    }

    /**
     * This is the reverse order of PrimarySubCardProvider: tailProvider is reached only when the
     * inherited lookup returns null.
     */
    fun getTailSubCard(entity: ModuleEntity?): ISubCard? {
        return super.getModule(entity)
                ?: tailProvider.getModule(entity)
    }
}
