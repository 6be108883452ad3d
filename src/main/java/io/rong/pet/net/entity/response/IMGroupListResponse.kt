/*
 * Wraps a list of GroupInfo; Jackson skips unknown JSON properties.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupListResponse<T>(
    var list: MutableList<GroupInfo>? = null,
)
