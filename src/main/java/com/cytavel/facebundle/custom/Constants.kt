/*
 * Request and result keys and codes that the recording check and HelloBioFaceAuthImpl share, plus
 * the camera and microphone permissions it needs; a result without a code is read as
 * CODE_USER_CANCEL.
 */
package com.cytavel.facebundle.custom

import android.Manifest

/** Keys and codes of the app's own face-recording check. */
object Constants {
    const val FACE_VERIFY_TYPE_DEFAULT = 0
    const val REQUEST_CODE_FACE_VERIFY = 0x1f01
    /**
     * Kept private, so Java callers reach it only through getRequestVideoPermissionsCode.
     */
    private const val REQUEST_VIDEO_PERMISSIONS = 0x1f02
    const val RESULT_KEY_SUCCEED = "face_verify_succeed"
    const val RESULT_KEY_CODE = "face_verify_code"
    const val RESULT_KEY_MESSAGE = "face_verify_message"
    const val CODE_USER_CANCEL = -2
    const val CODE_CAMERA_OPEN_FAILURE = -1

    @JvmField
    val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    @JvmStatic
    fun getVideoPermissions(): Array<String> = VIDEO_PERMISSIONS

    @JvmStatic
    fun getRequestVideoPermissionsCode(): Int = REQUEST_VIDEO_PERMISSIONS
}
