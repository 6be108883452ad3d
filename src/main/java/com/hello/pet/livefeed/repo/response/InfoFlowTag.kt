package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * A tag of the recommend feed (e.g. "推荐", nearby); [recommendTagId] filters the list.
 */
class InfoFlowTag : Serializable {
    var recommendTagId: String? = null
    var name: String? = null
    var icon: String? = null
    var selected: Boolean = false
}
