/*
 * Declares an empty class that has no members, constructor arguments or behavior.
 */
package com.hello.pet.livefeed.landing

class PetMapLandingDialog
