package com.hello.pet.media.convert

/** The arguments of one convert command, in order; prints as the command line. */
class CmdList : ArrayList<String>() {
    fun append(arg: String): CmdList {
        add(arg)
        return this
    }

    fun append(arg: Int): CmdList = append(arg.toString())

    fun toStringArray(): Array<String> = toTypedArray()

    override fun toString(): String = joinToString(" ")
}
