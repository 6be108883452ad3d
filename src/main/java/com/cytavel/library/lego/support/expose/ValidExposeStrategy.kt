package com.cytavel.library.lego.support.expose

/** A page's rule for when an item counts as seen: the share of it that must be on screen. */
open class ValidExposeStrategy(val exposeRate: Float = 0.5f)
