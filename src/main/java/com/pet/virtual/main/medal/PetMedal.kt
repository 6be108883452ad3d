/*
 * Declares an empty class with no members or behavior.
 */
package com.pet.virtual.main.medal

class PetMedal
