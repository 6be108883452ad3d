package com.hello.pet.support.alert

/** A popup the feed stacks and shows one over another. */
interface IPetAlert {
    fun show()

    fun dismiss()

    fun isValid(): Boolean
}
