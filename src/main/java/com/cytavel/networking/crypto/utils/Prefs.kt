/*
 * Keeps the device fingerprint hash in an app-private SharedPreferences file, which the dynamic
 * crypto interceptors read each time they check their key.
 */
package com.cytavel.networking.crypto.utils

import android.content.Context

/** The networking layer's stored crypto values (the device fingerprint hash). */
class Prefs(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences("networking_crypto", Context.MODE_PRIVATE)

    /**
     * Never returns null, even when nothing is stored.
     */
    fun getFingerprintHash(): String = sp.getString(KEY_FINGERPRINT_HASH, "") ?: ""

    fun setFingerprintHash(hash: String) {
        // apply() writes to disk in the background, but later reads see the new value at once.
        sp.edit().putString(KEY_FINGERPRINT_HASH, hash).apply()
    }

    companion object {
        private const val KEY_FINGERPRINT_HASH = "fingerprint_hash"
    }
}
