/*
 * Describes an app entry by channel, version, description and display flag, and skips unknown JSON
 * keys.
 */
package com.pet.virtual.main.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class TangramAppInfo(var channel: String, var version: String,
                          var description: String,
                          @param:JsonProperty("display")
                             var display: Boolean)
