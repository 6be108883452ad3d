/*
 * Mutable holder for safe-mode rule settings, with a default for each field; the list and string
 * fields start as null.
 */
package com.hello.pet.media.model

/**
 * 安全模式规则
 *
 */
class PetMediaSafeRules {
    /**
     * Defaults to 1, unlike the other Int switches here, which default to 0.
     */
    var enable: Int = 1

    var logLevel: Int = 0

    var models: java.util.ArrayList<String>? = null

    var enablePlayers: java.util.ArrayList<String>? = null

    /**
     * Nullable with a false default, so readers must handle null as well.
     */
    var recordRate: Boolean? = false

    var yuvSelfModels: java.util.ArrayList<String>? = null

    var featGray:Int = 0

    var featGray1:Int = 0

    var minOsV = 0

    var minMem = 0L

    var predetect:String? = null

    var optimizeGrayNew:Int = 0

    var optimizeGrayNewVersion:Long = 0

    var whiteModels: java.util.ArrayList<String>? = null

    var codecName:String? = null


}
