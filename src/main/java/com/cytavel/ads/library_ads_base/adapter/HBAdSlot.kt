/*
 * Describes one ad request slot: an id, float width and height, an optional param map, an
 * arbitrary tag and an app id, all fixed once built. The Builder setters may run in any order, and
 * build(slotId) supplies the required id last.
 */
package com.cytavel.ads.library_ads_base.adapter

class HBAdSlot private constructor(builder: Builder) {
    val slotId = builder.slotId
    val width = builder.width
    val height = builder.height
    val params = builder.params
    val tag = builder.tag
    val appId = builder.appId

    class Builder {
        /**
         * Width and height stay 0f unless set, and no range check is applied.
         */
        internal var width =0f
        internal var height =0f
        internal var params: Map<String?, Any?>? = null
        internal lateinit var slotId: String
        internal var appId = ""
        internal var tag: Any? = null

        fun setWidth(width: Float): Builder {
            this.width = width
            return this
        }

        fun setHeight(height: Float): Builder {
            this.height = height
            return this
        }

        fun setParams(params: Map<String?, Any?>?): Builder {
            this.params = params
            return this
        }

        fun setTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        fun setAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        /**
         * slotId is lateinit, so this assignment must come before the constructor call that reads
         * it.
         */
        fun build(slotId: String): HBAdSlot {
            this.slotId = slotId
            return HBAdSlot(this)
        }
    }
}
