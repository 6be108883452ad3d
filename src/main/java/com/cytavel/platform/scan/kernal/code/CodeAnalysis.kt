package com.cytavel.platform.scan.kernal.code

import android.net.Uri
import com.cytavel.platform.scan.kernal.bean.ScanBean

/**
 * Parses a scanned code on the device: a link whose query carries a supported code type
 * (SupportCodeTypeHolder) gives that type and its value; anything else gives null and is left
 * to the server.
 */
fun parseScanCode(originCode: String?): ScanBean? {
    if (originCode.isNullOrEmpty()) return null
    val uri = Uri.parse(originCode)
    if (uri.isOpaque || uri.host.isNullOrEmpty()) return null
    for (name in uri.queryParameterNames) {
        val value = uri.getQueryParameter(name)
        if (!value.isNullOrEmpty() && SupportCodeTypeHolder.isSupported(name)) {
            return ScanBean(name, value)
        }
    }
    return null
}
