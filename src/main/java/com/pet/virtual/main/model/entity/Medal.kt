/*
 * Mutable medal record in which every field is nullable.
 */
package com.pet.virtual.main.model.entity

/**
 * 勋章实体类
 */
class Medal {

    /**
     *  勋章名
     */
    var medalName: String? = null

    /**
     * 勋章ICON
     */
    var medalImage: String? = null

    /**
     * 勋章描述
     */
    var medalDesc: String? = null

    /**
     * 勋章是否点亮
     */
    var firstLightStatus: String? = null

    /**
     * Nullable, but defaults to -1 rather than null, so an unset status reads -1.
     */
    var status: Int? = -1

    /**
     * 达成类型
     */
    var achievementType: String? = null

    /**
     * 勋章的ID
     */
    var id: String? = null
}
