/*
 * Mutable holder for a scene, sub-scene, preload metadata and an optional reload flag.
 */
package com.cytavel.vehicle.ui.magicbanner.model

import com.cytavel.magiccube.v2.preload.IMetaData

data class MagicConfigInfo(
    var scene: String? = null,
    var subScene: String? = null,
    var metaData: IMetaData? = null,
    var reload: Boolean? = null
)
