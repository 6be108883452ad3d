/*
 * Mutable holder for a single JSON string, null until assigned.
 */
package com.hello.pet.livefeed.base

class PetLiveBlockConfigJson {
    public var json : String? = null
}
