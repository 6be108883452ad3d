package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.data.SafeMap

/** Shared values of the card engine. */
object Constants {
    /** What an unresolved path reads as. */
    val emptyMap = SafeMap(null)
}
