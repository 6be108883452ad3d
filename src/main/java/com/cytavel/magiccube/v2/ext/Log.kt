/*
 * Thin wrappers over the shared Logger. Each one adds the prefix "MagicCube: " to the message. The
 * debug variants, the String extensions and e all end in one debug, info, warn or error call.
 */
package com.cytavel.magiccube.v2.ext

import com.cytavel.publicbundle.logger.Logger

fun logMagic(message: String) {
    Logger.debug("MagicCube: $message")
}

fun logD(message: String) = Logger.debug("MagicCube: $message")

@JvmName("logDExt")
fun String.logD() = logD(this)

fun logDebug(message: String) = logD(message)

fun String.logInfo() = Logger.info("MagicCube: $this")

fun String.printLog() = logD(this)

fun logWarn(message: String) = Logger.warn("MagicCube: $message")

fun logError(message: String) = Logger.error("MagicCube: $message")

fun e(message: String) = logError(message)
