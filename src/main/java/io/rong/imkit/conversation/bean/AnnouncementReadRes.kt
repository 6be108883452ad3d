/*
 * Read-state reply whose result flag defaults to false; unknown JSON fields are ignored.
 */
package io.rong.imkit.conversation.bean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AnnouncementReadRes(
    val result: Boolean = false
)
