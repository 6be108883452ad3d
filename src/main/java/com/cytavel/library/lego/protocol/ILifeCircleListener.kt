/*
 * Lets a module follow its host's resume, pause and stop.
 */
package com.cytavel.library.lego.protocol

interface ILifeCircleListener {
    fun onResume()
    fun onPause()
    fun onStop()
}
