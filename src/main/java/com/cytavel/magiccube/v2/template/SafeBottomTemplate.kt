package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SafeBottomModel

/** Binds the style and action of a bottom spacer. */
class SafeBottomTemplate(model: SafeBottomModel) : Template(model)
