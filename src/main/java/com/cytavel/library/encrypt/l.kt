/*
 * Loads native-lib when the companion is first initialised, before any of the three native
 * functions can run, and offers named static wrappers that pass their arguments straight through
 * and return the native results unchanged.
 */
package com.cytavel.library.encrypt

import android.content.res.AssetManager

class l {
    companion object {

        init {
            System.loadLibrary("native-lib")
        }

        @JvmStatic
        external fun m(str: ByteArray?, isRelease: Int): ByteArray?

        @JvmStatic
        external fun s(str: ByteArray?, assetMgr: AssetManager?): ByteArray?

        @JvmStatic
        external fun d(str: ByteArray?, isRelease: Int): ByteArray?

        @JvmStatic
        fun encryptBytes(str: ByteArray?, isRelease: Int): ByteArray? {
            return m(str, isRelease)
        }

        @JvmStatic
        fun transformWithAssets(str: ByteArray?, assetMgr: AssetManager?): ByteArray? {
            return s(str, assetMgr)
        }

        @JvmStatic
        fun decryptBytes(str: ByteArray?, isRelease: Int): ByteArray? {
            return d(str, isRelease)
        }
    }
}
