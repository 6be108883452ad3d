package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LineViewModel

/** Binds the style and action of a line node. */
class LineTemplate(model: LineViewModel) : Template(model)
