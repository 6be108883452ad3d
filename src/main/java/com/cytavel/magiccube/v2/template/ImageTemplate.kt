package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ImageViewModel

/** Binds an image node's source and scaling. */
class ImageTemplate(private val model: ImageViewModel) : Template(model) {
    override fun bindAll() {
        super.bindAll()
        bindString(model.src)
        bindString(model.fit)
    }
}
