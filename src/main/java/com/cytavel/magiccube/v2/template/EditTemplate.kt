/*
 * Binds an edit field's text style, placeholder and input settings after the parent's bindings,
 * caching each expression under its own text.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.EditTextModel

/**
 * A simple [Template] subclass.
 */
class EditTemplate(private val model: EditTextModel) : Template(model) {


    override fun bindAll() {
        super.bindAll()
        // The text and placeholder blocks are optional; when one is null, its fields are skipped.
        model.text?.let {
            bindString(it.fontSize)
            bindString(it.fontWeight)
            bindString(it.color)
            bindString(it.content)
            bindString(it.aFontFamily)
            bindString(it.fontFamily)
        }

        model.place?.let {
            bindString(it.color)
            bindString(it.content)
            bindString(it.fontSize)
        }
        bindString(model.maxLength)
        bindString(model.maxLines)
        bindString(model.returnKeyType)
        bindString(model.cursorColor)
        bindString(model.keyType)
        bindString(model.showMenu)
        bindString(model.inputRegex)
    }
}
