/*
 * Holds an error response's message and code, both nullable.
 */
package io.rong.pet.net.entity

data class ErrorResp(
    var msg: String?,
    var errorCode: Int?
)
