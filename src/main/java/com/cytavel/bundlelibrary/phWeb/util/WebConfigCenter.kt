package com.cytavel.bundlelibrary.phWeb.util

/**
 * Switches of the hybrid container: ajax pre-requests on, the camera-picture upload (gray
 * release) off, unless a config sets them.
 */
object WebConfigCenter {
    var preRequestOpen: Boolean = true

    var cameraImageUpload: Boolean = false

    fun isPreRequestOpen(): Boolean = preRequestOpen

    fun cameraImageOpen(): Boolean = cameraImageUpload
}
