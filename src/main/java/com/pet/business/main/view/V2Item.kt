package com.pet.business.main.view

/** The module data a single-item card shows: a title and a line of text. */
data class V2Item(var title: String? = null, var content: String? = null)
