package com.hello.pet.support.card

import android.text.method.LinkMovementMethod

/** Movement method that lets the protocol text's ClickableSpans take taps. */
class PetLinkMovementClickMethod : LinkMovementMethod() {
    companion object {
        private val sInstance by lazy { PetLinkMovementClickMethod() }

        @JvmStatic
        fun getInstance(): PetLinkMovementClickMethod = sInstance
    }
}
