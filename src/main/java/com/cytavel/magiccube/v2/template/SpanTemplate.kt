package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SpanViewModel

/** Binds a span as a text node. */
class SpanTemplate(model: SpanViewModel) : TextTemplate(model)
