package com.cytavel.library.lego.helper

/** A dynamic (DSL) module of N items (moduleType 2), drawn by the page's DSL item helper. */
open class DynamicCard : DynamicLinearCard()
