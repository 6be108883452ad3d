/*
 * Holds the internal location timeout constant, 2000 milliseconds.
 */
package com.hello.pet.location.constant

/**
 * Description：内部常量
 */
class PetAuthLocationConstants {
	companion object {
		const val LOCATION_TIMEOUT_MS = 2000L
	}
}
