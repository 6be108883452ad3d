/*
 * Callbacks telling a floating item whether it passed or failed the overlap check.
 */
package com.hello.pet.support.floatdialog

interface PetFloatingViewDelegate {
    fun verifySuccess(item: PetFloatingItem)
    fun verifyFail(item: PetFloatingItem)
}
