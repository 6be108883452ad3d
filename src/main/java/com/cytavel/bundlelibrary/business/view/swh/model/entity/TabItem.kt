package com.cytavel.bundlelibrary.business.view.swh.model.entity

import com.cytavel.bundlelibrary.model.Model

/** One configured tab: its type, and the server object it was read from. */
class TabItem {
    var type: Int = 0
    var originData: Model = Model()
}
