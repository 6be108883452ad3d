package com.cytavel.magiccube.model

import java.lang.reflect.Field

/** A model field that a parser fills: the DSL key it is read from and the field it is written to. */
class PropertyModel(val key: String, val field: Field)
