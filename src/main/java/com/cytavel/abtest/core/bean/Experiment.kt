package com.cytavel.abtest.core.bean

/**
 * One experiment as the server sent it (or as stored): the version, its args, when it was
 * fetched and its result type ("-1" none, "8" default version, "99" unknown).
 */
class Experiment @JvmOverloads constructor(
    var experimentId: String = "",
    var versionId: String? = null,
    var versionArgs: Map<String, String>? = null,
    var timestamp: Long = 0,
    var resultType: String? = null,
    var ubtResultType: String? = null,
    var env: Map<String, String>? = null
)
