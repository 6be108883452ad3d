package com.hello.pet.support.widget.highlight.parameter

/**
 * Where a tip view sits against its highlighted view; combine one horizontal and one vertical
 * constraint with `+`.
 */
sealed class Constraints {
    object StartToStartOfHighlight : Constraints()
    object EndToEndOfHighlight : Constraints()
    object TopToBottomOfHighlight : Constraints()
    object BottomToTopOfHighlight : Constraints()

    operator fun plus(other: Constraints): List<Constraints> = listOf(this, other)
}
