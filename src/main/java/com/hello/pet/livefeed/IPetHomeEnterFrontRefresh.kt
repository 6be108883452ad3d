/*
 * Single-method contract that asks its implementer to refresh, with no arguments.
 */
package com.hello.pet.livefeed

interface IPetHomeEnterFrontRefresh {
    fun needRefresh()
}
