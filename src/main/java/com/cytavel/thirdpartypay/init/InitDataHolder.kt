/*
 * Process-wide holder for an optional application context and two string-keyed maps, one of
 * payment platform instances and one of their classes.
 */
package com.cytavel.thirdpartypay.init

import android.content.Context
import com.cytavel.thirdpartypay.module.base.BasePayPlatform

object InitDataHolder {
    var context: Context? = null
    var platformMap = mutableMapOf<String, BasePayPlatform<*>>()
    var annotationClassMap = mutableMapOf<String, Class<BasePayPlatform<*>>>()
}
