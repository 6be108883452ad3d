/*
 * Gives both verification callbacks empty defaults, so implementers override only what they need.
 */
package com.hello.pet.support.floatdialog

interface PetFloatingViewDefaultDelegate : PetFloatingViewDelegate {
    override fun verifyFail(item: PetFloatingItem) {

    }

    override fun verifySuccess(item: PetFloatingItem) {

    }
}
