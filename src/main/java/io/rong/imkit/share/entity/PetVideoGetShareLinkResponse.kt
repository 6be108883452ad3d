/*
 * Holds the share-link data for a pet video as read by Jackson. Unknown JSON fields are ignored,
 * and missing ones default to empty strings.
 */
package io.rong.imkit.share.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetVideoGetShareLinkResponse(
    var shareQrCodeUrl: String = "",
    var title: String = "",
    var subTitle: String = "",
    var name: String = "",
    var coverImage: String = "",
    var url: String = "",
    var icon: String = "",
    var h5Url: String = ""
) {
    /**
     * h5Url is left out of this text.
     */
    override fun toString(): String {
        return "PetVideoGetShareLinkResponse(shareQrCodeUrl='$shareQrCodeUrl', title='$title', subTitle='$subTitle', name='$name', coverImage='$coverImage', url='$url', icon='$icon')"
    }
}
