/*
 * Function object that takes a result string and ignores it.
 */
package com.pet.circle.main

class TopicSmartMatchCallback :(String)->Unit {
    override fun invoke(result: String) {
    }

}
