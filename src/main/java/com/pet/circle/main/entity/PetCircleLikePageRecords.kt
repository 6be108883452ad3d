/*
 * One record of a like list: six non-null strings defaulting to empty, a nullable avatar, and
 * followStatus as a Long starting at 0.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleLikePageRecords(

        var preferId: String="",

        var avatar: String?="",

        var nickName: String="",

        var userIdentity: String="",

        var fansNum: String="",

        var likeNum: String="",

        var followStatus: Long=0L,

        var userId:String=""
)
