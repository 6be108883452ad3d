/*
 * Holds one friend row; type defaults to 1, the normal-row view type.
 */
package com.pet.business.main.adapter

data class FriendEntity(
        var name: String? = null,
        var type: Int? = 1,
        var headUrl: String? = null,
        var numCat: Int? = null,
        var userId: String? = null) {
}
