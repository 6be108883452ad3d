package com.cytavel.magiccube.model.contractmodel

/**
 * A node's style. Sizes are in units of a 750-wide design (or "match" / "wrap"); background and
 * border values may be data paths, the rest is fixed by the DSL.
 */
class StyleViewModel {
    var width: String? = null
    var height: String? = null
    var padding: String? = null
    var margin: String? = null
    /** "row" or "column" (default) for a container's children. */
    var flexDirection: String? = null
    var borderWidth: String? = null
    var background: String? = null
    var borderColor: String? = null
    var borderRadius: String? = null
    var borderStyle: String? = null
    var opacity: String? = null
}
