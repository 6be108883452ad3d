/*
 * Function object that takes a string and ignores it.
 */
package com.pet.circle.main

class ChatSharCardCallback :(String)->Unit{
    override fun invoke(it: String) {
    }
}
