package com.hello.pet.support.scope

/** App-wide scope for work that outlives a page. */
object PetGlobalScope : PetScope()
