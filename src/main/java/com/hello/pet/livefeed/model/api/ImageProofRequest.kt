/*
 * Request body for the image proof call, naming its remote action through ActionValue and carrying
 * the user id and image code.
 */
package com.hello.pet.livefeed.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.facade.ifaces.activity.directImageProof")
class ImageProofRequest(
    var userId: String? = null,
    var imageCode: String? = null
) : BaseApiModel()
