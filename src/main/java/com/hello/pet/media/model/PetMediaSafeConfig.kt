package com.hello.pet.media.model

/**
 * Safe-mode config of the media module from the config center: rules for live, record and
 * convert, developer-tool rules and the dynamically loaded native library.
 */
class PetMediaSafeConfig {
    var live: PetMediaSafeRules? = null
    var record: PetMediaSafeRules? = null
    var convert: PetMediaSafeRules? = null
    var devtool: PetMediaDevRules? = null
    var dynamic: PetMediaDynamicConfig? = null
}

/** Where to get the native media library: state, gray percent, app version, md5, name, url. */
class PetMediaDynamicConfig {
    var state: String? = null
    var gray: Int = 0
    var version: String? = null
    var md5: String = ""
    var name: String = ""
    var network: String? = null
    var url: String = ""
}
