/*
 * Script-evaluation callback that logs each returned value, null included, under the H5Offline tag
 * at error level.
 */
package com.cytavel.h5offline.prerequest

import android.webkit.ValueCallback

import com.cytavel.publicbundle.logger.Logger

internal object EvaluationCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {

        logEvaluation(value)
    }

    fun logEvaluation(value: String?){
        Logger.errorWithTag("H5Offline", "evaluateJavascript:" + value)

    }

}
