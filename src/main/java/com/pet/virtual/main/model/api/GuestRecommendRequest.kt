/*
 * Body of the guestRecommend action, carrying the user's id and a followee user id, both nullable.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.social.app.user.guestRecommend")
class GuestRecommendRequest : BaseApiModel() {
    var userId: String? = null
    var followeeUserId: String? = null
}
