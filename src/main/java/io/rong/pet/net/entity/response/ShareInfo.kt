/*
 * Holds the title, subtitle and body text used for sharing.
 */
package io.rong.pet.net.entity.response

data class ShareInfo(
        var shareContent: String? = null,
        var shareSubTitle: String? = null,
        var shareTitle: String? = null
)
