package com.pet.virtual.main.catgarden.model

/**
 * How a cat in one status is drawn: the sprite size and where its top and bottom bars sit (dp in
 * the config, px once CatAllConfig has converted them).
 */
class CatStatusConfig {
    var status: Int = 0
    var width: Int = 0
    var height: Int = 0
    var topBarMarginTop: Int = 0
    var bottomBarMarginTop: Int = 0
}
