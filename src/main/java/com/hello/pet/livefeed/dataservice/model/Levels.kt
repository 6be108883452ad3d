package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * One intimacy level of a cat-grade popup (parsed from the "intimacyLevels" TCP modal data);
 * [level] is the user's current level.
 */
class Levels : Serializable {
    var title: String? = null
    var levelTitle: String? = null
    var levelId: String? = null
    var levelSubTitle: String? = null
    var levelSubText: String? = null
    var levelImage: String? = null
    var levelDynamicUrl: String? = null
    var gardenLevelImage: String? = null
    var gardenLevelDynamicUrl: String? = null
    var level: Int = 0
}
