package com.cytavel.platform.scan.kernal.config

/**
 * Keeps the scan settings set through ScanEngine.setConfig for later scans.
 */
object ScanCodeConfigHolder {
    var config: ScanCodeConfig? = null
}
