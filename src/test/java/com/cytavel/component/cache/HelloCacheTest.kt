/*
 * Exercises the HelloCache facade on the platform data space. A read before init throws. After
 * init, values come back by their stored type, and an entry written with a subKey and version
 * stays apart from the plain key. Disk entries are found in CacheDatabase under the space, subKey
 * and key joined by '|', while memory-only entries are not. remove drops one entry, while delete
 * drops every subKey of a key.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheDataSpace.HelloCacheDataSpacePlatform
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.db.CacheDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Values put in the cache read back as their type, per subKey and version, and are kept on disk. */
@RunWith(RobolectricTestRunner::class)
class HelloCacheTest {
    @Test
    fun valuesAreKeptTypedPerSubKeyAndVersion() {
        val space = HelloCacheDataSpacePlatform
        // AssertionError is an Error, not an Exception, so a read that fails to throw escapes the
        // catch and fails the test instead of being swallowed.
        try {
            HelloCache.getString("k", space, null)
            throw AssertionError("read before init")
        } catch (e: Exception) {
            assertEquals("HelloCache must call init method first", e.message)
        }
        val app = RuntimeEnvironment.getApplication()
        HelloCache.init(app, HelloCacheConfig())

        HelloCache.put("userBusinessApp", space, "https://help/no-code")
        assertEquals("https://help/no-code", HelloCache.getString("userBusinessApp", space, null))
        // put returns true when the value is stored.
        assertTrue(HelloCache.put("count", space, 3))
        assertEquals(3, HelloCache.getInt("count", space, 0))
        // The stored value is an Int, so getFloat gives back its default of -1 instead of
        // converting 3.
        assertEquals(-1f, HelloCache.getFloat("count", space, -1f, null), 0f) // an Int is no Float
        HelloCache.put("flag", space, true)
        assertTrue(HelloCache.getBool("flag", space, false))
        // Nothing is stored under "obj", so the default map comes back, read as a Map.
        val point = HelloCache.getObject<Map<String, Double>>("obj", space, Map::class.java, mapOf("x" to 0.0))
        assertEquals(0.0, point!!["x"]!!, 0.0)

        // subKey: one entry per user; version: another version reads as missing
        val userA = { HelloCacheExtInfo().apply { subKey = "a"; version = "2" } }
        HelloCache.put("name", space, "Mimi", userA)
        // Without extension info, the read looks at the entry with no subKey, which is empty.
        assertNull(HelloCache.getString("name", space, null))
        assertEquals("Mimi", HelloCache.getString("name", space, null, userA))
        // The same subKey with version "1" does not match the stored version "2", so the default
        // "old" is returned.
        assertEquals("old", HelloCache.getString("name", space, "old") { HelloCacheExtInfo().apply { subKey = "a"; version = "1" } })

        // disk entries are in the cache table, memory-only ones are not
        val dao = CacheDatabase.getDatabase(app).getCacheDao()
        // The row key is space name, subKey and key joined by '|':
        // "HelloCacheDataSpacePlatform|a|name".
        assertNotNull(dao.get("HelloCacheDataSpacePlatform|a|name"))
        HelloCache.put("session", space, "s1") { HelloCacheExtInfo().apply { cacheOptions = HelloCacheOptions.HelloCacheOptionsMemory } }
        assertEquals("s1", HelloCache.getString("session", space, null))
        // With no subKey the middle part is empty. The memory option keeps this value readable
        // above, yet no disk row exists for it.
        assertNull(dao.get("HelloCacheDataSpacePlatform||session"))

        // remove takes one entry, delete every subKey of the key
        HelloCache.put("name", space, "Tom")
        // remove takes only the plain "Tom" entry, so the subKey "a" entry still reads "Mimi".
        assertTrue(HelloCache.remove("name", space))
        assertEquals("Mimi", HelloCache.getString("name", space, null, userA))
        assertTrue(HelloCache.delete("name", space))
        assertNull(HelloCache.getString("name", space, null, userA))
        // delete has already cleared every subKey of "name", so remove finds nothing and returns
        // false.
        assertFalse(HelloCache.remove("name", space))
    }
}
