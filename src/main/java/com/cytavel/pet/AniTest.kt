/*
 * Declares a class whose private prepare method has an empty body.
 */
package com.cytavel.pet

class AniTest {
    private fun prepare() {
    }
}
