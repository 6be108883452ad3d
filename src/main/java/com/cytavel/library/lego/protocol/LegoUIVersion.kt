/*
 * Names the two UI versions, each carrying its version string.
 */
package com.cytavel.library.lego.protocol

enum class LegoUIVersion(val version: String) {
    VERSION_1("1"), VERSION_2("2")
}
