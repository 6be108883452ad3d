/*
 * Request naming two users. Its fields are mutable and default to null, so it can be built empty
 * and filled in afterwards.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.social.app.user.follower")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFollowRequest(

        //用户ID
        var userId: String? = null,
        //	被关注者用户id
        var followeeUserId: String? = null,
        var type: String? = null

)
