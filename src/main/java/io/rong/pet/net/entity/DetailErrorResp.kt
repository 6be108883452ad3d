/*
 * Holds a detailed error response: type, message and code, each nullable.
 */
package io.rong.pet.net.entity

data class DetailErrorResp(
    var errorType: Int?,
    var msg: String?,
    var errorCode: Int?
)
