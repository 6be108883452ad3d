package com.cytavel.library.encrypt

/** Turns text into its encrypted form and back. */
interface IEncryptor {
    fun encrypt(src: String): String

    fun decrypt(src: String): String
}
