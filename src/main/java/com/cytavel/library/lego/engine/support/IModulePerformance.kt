package com.cytavel.library.lego.engine.support

/** Times a module's views being created and bound, and keeps the errors it meets. */
interface IModulePerformance {
    fun onCreateViewStart()
    fun onCreateViewEnd()
    fun onBindViewStart()
    fun onBindViewEnd()
    fun reportException(e: Exception, scene: String)
}
