/*
 * Saves two host entries through BeaconConfig's disk helper, one expiring a minute from now and
 * one with expiredTime 1, then re-runs RegisterHelper.init and reads getCacheMap back. The valid
 * host must return its comma-separated addresses and the expired one must be absent.
 */
package com.cytavel.httpdns

import com.cytavel.httpdns.cache.BeaconConfig
import com.cytavel.httpdns.cache.CacheEntity
import com.cytavel.httpdns.dbflow.RegisterHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Resolved hosts are kept in the dns database and read back by the next start; expired ones are dropped. */
@RunWith(RobolectricTestRunner::class)
class DnsCacheTest {
    @Test
    fun hostsAreReadBackUnlessExpired() {
        val app = RuntimeEnvironment.getApplication()
        RegisterHelper.init(app)
        BeaconConfig.diskHelper!!.saveEntity(CacheEntity("api.example", "10.0.0.1,10.0.0.2").apply {
            // Sixty seconds ahead keeps this entry valid for the whole 10 s poll window below.
            expiredTime = System.currentTimeMillis() + 60_000
        })
        // An expiry of 1 ms after the epoch is long past, so the reload must drop this host.
        BeaconConfig.diskHelper!!.saveEntity(CacheEntity("old.example", "10.0.0.3").apply { expiredTime = 1 })

        var reloaded = emptyMap<String, CacheEntity>()
        val end = System.currentTimeMillis() + 10_000
        // Retries every 10 ms for up to 10 s until the valid host appears; if it never does, the
        // loop just ends and the !! below throws.
        while (reloaded["api.example"] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            RegisterHelper.init(app) // a new start reads the database again
            reloaded = BeaconConfig.diskHelper!!.getCacheMap()
        }
        assertEquals("10.0.0.1,10.0.0.2", reloaded["api.example"]!!.ipAddress)
        assertFalse(reloaded.containsKey("old.example"))
    }
}
