package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Texts of the dialog shown to a grey-listed user (asked to verify). */
@JsonIgnoreProperties(ignoreUnknown = true)
class GreyInfoResponse {
    var title: String? = null
    var text: String? = null
}
