package com.cytavel.magiccube.v2.ext

import com.cytavel.publicbundle.logger.Logger

fun logMagic(message: String) {
    Logger.debug("MagicCube: $message")
}
