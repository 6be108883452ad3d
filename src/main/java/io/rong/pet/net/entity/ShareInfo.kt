/*
 * Holds share settings; every field is nullable and defaults to null.
 */
package io.rong.pet.net.entity

data class ShareInfo(
    var shareTitle: String? = null,
    var shareSubTitle: String? = null,
    var imgUrl: String? = null,
    var canShare: Int? = null,
    var desc: String? = null
)
