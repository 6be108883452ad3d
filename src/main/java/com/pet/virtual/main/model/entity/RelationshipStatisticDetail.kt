/*
 * Holds fan, follower and new-fan counts plus a group-owner flag.
 */
package com.pet.virtual.main.model.entity

import org.codehaus.jackson.annotate.JsonProperty

class RelationshipStatisticDetail {
    /**
     * Keeps the JSON name as isGroupOwner instead of the getter-derived name.
     */
    @get:JsonProperty("isGroupOwner")
    var isGroupOwner: Boolean = false

    var fansNumber: Long = 0
    var followerNumber: Long = 0
    var newFansNumber: Long = 0
}
