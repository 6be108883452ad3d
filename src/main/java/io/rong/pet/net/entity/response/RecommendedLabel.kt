/*
 * Describes one label attached to a recommendation, deserialized from JSON with unknown properties
 * ignored.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendedLabel(
        var groupId: String? = null,
        var icon: String? = null,
        var id: String? = null,
        var labelItemName: String? = null,
        var name: String? = null
)
