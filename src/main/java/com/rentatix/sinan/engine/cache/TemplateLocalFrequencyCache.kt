package com.rentatix.sinan.engine.cache

/** The keys the server refused a survey for during this run of the app. */
class TemplateLocalFrequencyCache {
    private val fatigued = HashSet<String>()

    @Synchronized
    fun isFatigued(key: String): Boolean = key in fatigued

    @Synchronized
    fun markFatigued(key: String) {
        fatigued.add(key)
    }
}
