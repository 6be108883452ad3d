/*
 * Wraps one optional tnrAlert entry and skips unknown JSON keys.
 */
package com.pet.virtual.main.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TNRInfoResp (var tnrAlert: TNRInfo? = null)
