package com.cytavel.magiccube.model.contractmodel

/** A run of styled text inside a text node. */
class SpanViewModel : TextViewModel()
