/*
 * Ad platform kinds with their int codes; fromType maps 1 to TYPE_CSJ and any other int, such as
 * -1 or 2, to TYPE_UNKNOWN.
 */
package com.cytavel.rewardad.configs.module

/**
 * Desc:SDK类型
 */

enum class SDKType(val type: Int) {
    TYPE_UNKNOWN(-1),
    TYPE_CSJ(1);

    companion object {
        fun fromType(i: Int): SDKType {
            return when (i) {
                TYPE_CSJ.type -> TYPE_CSJ
                else -> TYPE_UNKNOWN
            }
        }

        /**
         * null also counts as unknown.
         */
        fun isUnknown(type: SDKType?) = type == null || type == TYPE_UNKNOWN

        fun isCsj(plType: SDKType): Boolean {
            return plType == TYPE_CSJ
        }
    }
}
