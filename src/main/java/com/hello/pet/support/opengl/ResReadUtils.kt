package com.hello.pet.support.opengl

import com.hello.pet.support.config.PetBaseConfig

/** Reads a raw resource (a shader source) as text. */
object ResReadUtils {
    @JvmStatic
    fun readRawResource(resId: Int): String {
        val context = PetBaseConfig.appContext ?: return ""
        return context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
    }
}
