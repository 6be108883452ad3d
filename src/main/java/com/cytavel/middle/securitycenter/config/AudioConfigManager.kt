package com.cytavel.middle.securitycenter.config

/** Trip-recording settings: whether recordings are stored under the short file name form. */
class AudioConfigManager private constructor() {
    private var simpleFile = true

    fun isSimpleFile() = simpleFile

    fun setSimpleFile(simple: Boolean) {
        simpleFile = simple
    }

    companion object {
        private val INSTANCE = AudioConfigManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
