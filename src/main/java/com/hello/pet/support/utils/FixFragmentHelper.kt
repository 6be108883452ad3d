package com.hello.pet.support.utils

import android.content.Context
import android.os.Build
import android.os.Bundle

object FixFragmentHelper {

    /**
     * Does nothing if either argument is null, or on any other API level.
     */
    fun fixBundleClassLoader(context: Context?, bundle: Bundle?) {
        // 仅在 SDK 29 上为 bundle 设置 context 的 ClassLoader
        if (context != null && bundle != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            bundle.classLoader = context.classLoader
        }
    }
}
