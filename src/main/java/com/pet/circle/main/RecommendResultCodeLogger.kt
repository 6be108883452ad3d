/*
 * Logs each URL handed to the recommend list's url handler at debug level.
 */
package com.pet.circle.main

import com.cytavel.publicbundle.logger.Logger

val RecommendResultCodeLogger: (String) -> Unit = { url ->
    Logger.debug("circle--> url=${url}")
}
