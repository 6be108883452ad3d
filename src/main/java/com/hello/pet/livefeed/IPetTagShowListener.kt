/*
 * Callback that gives a listener a boolean flag for showing the tag.
 */
package com.hello.pet.livefeed

interface IPetTagShowListener {
    fun onTagShow(show:Boolean)
}
