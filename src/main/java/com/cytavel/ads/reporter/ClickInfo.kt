package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBJumpConfig

/** What goes with a click: how its target is opened (jumpConfig) and business fields to report. */
class ClickInfo private constructor(val jumpConfig: HBJumpConfig?, val busInfo: Map<String, String>?) {
    class Builder {
        private var jumpConfig: HBJumpConfig? = null
        private var busInfo: Map<String, String>? = null

        fun setJumpConfig(jumpConfig: HBJumpConfig?) = apply { this.jumpConfig = jumpConfig }

        fun setBusInfo(busInfo: Map<String, String>?) = apply { this.busInfo = busInfo }

        fun build() = ClickInfo(jumpConfig, busInfo)
    }
}
