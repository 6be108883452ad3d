package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

/** The template of a container: its own style and action (its children have their own). */
open class ContainerTemplate(layout: LayoutViewModel) : Template(layout)
