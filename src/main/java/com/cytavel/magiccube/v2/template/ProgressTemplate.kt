package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ProgressViewModel

/** Binds the style and action of a progress node. */
class ProgressTemplate(model: ProgressViewModel) : Template(model)
