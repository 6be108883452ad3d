/*
 * Receives a nullable Boolean result and takes no action on it.
 */
package io.rong.pet.activity

object DistrubStatusCheckedAction:(Boolean?) ->Unit {
    override fun invoke(result: Boolean?) {
    }
}
