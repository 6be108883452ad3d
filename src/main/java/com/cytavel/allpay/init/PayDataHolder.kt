/*
 * Exposes the SDK and plugin version strings as compile-time constants.
 */
package com.cytavel.allpay.init

object PayDataHolder {

    const val sdkVersion = "1.25.0"


    const val pluginVersion = "1.0.1"

}
