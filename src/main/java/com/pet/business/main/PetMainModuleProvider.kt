package com.pet.business.main

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard
import com.pet.business.main.card.FriendSortCard
import com.pet.business.main.card.PetLiveBannerCard

/**
 * The pet home's (PETHOME) native cards by module key; other modules (the dynamic calendar and
 * survey cards) are left to the engine's providers.
 */
class PetMainModuleProvider : IModuleProvider<ICard> {
    override fun getModule(entity: ModuleEntity?): ICard? = when (entity?.moduleKey) {
        "pet_home_liveplayer" -> PetLiveBannerCard()
        "pet_home_rank" -> FriendSortCard()
        else -> null
    }
}
