package com.cytavel.magiccube.model.contractmodel

/** What a node does: on click (a link, a request, a JS function, a report) and on exposure (a report). */
class ActionViewModel {
    var click: ClickViewModel? = null
    var expose: ExposeViewModel? = null
}
