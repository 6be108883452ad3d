/*
 * Defines the pet H5 environment for a given tag, with the name petmain and a fixed root.
 */
package com.hello.pet.support.environment.h5

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment

class PetH5Environment(envTag: String) :
    AbstractBaseH5Environment("petmain", envTag) {
    override fun getRoot(): String {
        return "https://m.petapp.example/PetH5/"
    }
}
