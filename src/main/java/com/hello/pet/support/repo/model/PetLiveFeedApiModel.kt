package com.hello.pet.support.repo.model

import com.cytavel.networking.http.core.BaseApiModel

/**
 * Base of the pet modules' gateway requests; each subclass names its action with ActionValue
 * and adds its own fields.
 */
open class PetLiveFeedApiModel : BaseApiModel()
