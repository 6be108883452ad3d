/*
 * Builds a GL program in two steps. First each stage is compiled with compileVertexShader or
 * compileFragmentShader, then both ids go to linkProgram. Every step returns 0 on failure after
 * logging GL's info log and deleting the half-made object. Calls need a current GLES 3 context on
 * the calling thread.
 */
package com.hello.pet.support.opengl

import android.opengl.GLES30
import android.util.Log

/** Compiles GLES 3 shaders and links them into a program; 0 on failure. */
object ShaderUtils {
    private const val TAG = "ShaderUtils"

    @JvmStatic
    fun compileVertexShader(code: String): Int = compileShader(GLES30.GL_VERTEX_SHADER, code)

    @JvmStatic
    fun compileFragmentShader(code: String): Int = compileShader(GLES30.GL_FRAGMENT_SHADER, code)

    private fun compileShader(type: Int, code: String): Int {
        val shader = GLES30.glCreateShader(type)
        // glCreateShader returns 0 when it fails, e.g. with no current context, and that 0 passes
        // straight to the caller.
        if (shader == 0) return 0
        GLES30.glShaderSource(shader, code)
        GLES30.glCompileShader(shader)
        val status = IntArray(1)
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0)
        // The status is 0 (GL_FALSE) on failure. The log is read before deleting because deletion
        // frees it.
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES30.glGetShaderInfoLog(shader))
            GLES30.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    @JvmStatic
    fun linkProgram(vertexShader: Int, fragmentShader: Int): Int {
        val program = GLES30.glCreateProgram()
        if (program == 0) return 0
        // The inputs are not checked, so a 0 from a failed compile leaves the program without that
        // stage and the link fails. The shaders stay attached and are never deleted here.
        GLES30.glAttachShader(program, vertexShader)
        GLES30.glAttachShader(program, fragmentShader)
        GLES30.glLinkProgram(program)
        val status = IntArray(1)
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + GLES30.glGetProgramInfoLog(program))
            GLES30.glDeleteProgram(program)
            return 0
        }
        return program
    }
}
