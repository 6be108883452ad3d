package com.cytavel.library.lego.api.model

import java.io.Serializable

/** A layout a page inflates ahead of time: its key, resource and how many. */
class PreLayoutEntity : Serializable {
    var layoutKey: String = ""
    var layoutId: Int = 0
    var layoutResName: String = ""
    var count: Int = 1
}
