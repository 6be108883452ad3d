package com.cytavel.platform.scan.kernal.code

/**
 * The code types (query names of a scanned link) each bike type supports, set through
 * ScanEngine.setSupportCodeTypes; a later call for the same type replaces its codes.
 */
object SupportCodeTypeHolder {
    private val codeTypes = linkedMapOf<Int, Array<String>>()

    @Synchronized
    fun putCodeTypes(type: Int, codes: Array<String>?) {
        if (codes == null) codeTypes.remove(type) else codeTypes[type] = codes
    }

    @Synchronized
    fun isSupported(codeType: String): Boolean =
        codeTypes.values.any { codes -> codes.any { it.equals(codeType, true) } }
}
