/*
 * Holds optional TNR alert fields, each of which may be null, and skips unknown JSON keys.
 */
package com.pet.virtual.main.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TNRInfo(var showTnr: Boolean? = null,
                   var imageUrl: String? = null, var linkUrl: String? = null)
