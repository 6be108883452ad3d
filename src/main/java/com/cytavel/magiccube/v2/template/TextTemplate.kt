package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.TextViewModel

/** Binds a text node's text, colour, size and weight. */
open class TextTemplate(private val model: TextViewModel) : Template(model) {
    override fun bindAll() {
        super.bindAll()
        bindString(model.text)
        bindString(model.color)
        bindString(model.fontSize)
        bindString(model.fontWeight)
    }
}
