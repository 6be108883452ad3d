/*
 * Plain holder for authorized card text and ids; Jackson ignores unknown JSON keys, and unset
 * fields stay null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthorizedCardInfo {
    var title: String? = null
    var communitySuffix: String? = null
    var applyText: String? = null
    var buttonText: String? = null
    var community: String? = null
    var catHouseId: String? = null

}
