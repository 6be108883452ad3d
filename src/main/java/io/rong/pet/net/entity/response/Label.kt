/*
 * Nullable label fields, each null by default; unlike the other classes here, it has no annotation
 * to skip unknown JSON fields.
 */
package io.rong.pet.net.entity.response

data class Label (
        var groupId: Long? = null,
        var icon: String? = null,
        var id: String? = null,
        var labelItemName: String? = null,
        var name: String? = null
)
