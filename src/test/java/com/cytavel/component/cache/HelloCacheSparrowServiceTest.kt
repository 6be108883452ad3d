/*
 * Calls the "cache" service the way a Flutter caller would: through BaseSparrowService.call with a
 * method name, a parameter map and a reply callback. It checks writes, reads and containsValue,
 * then a clearAll limited by strategy, then the error reply for an out-of-range space index and
 * the refusal of an unknown method.
 */
package com.cytavel.component.cache

import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HelloCacheSparrowServiceTest {

    /**
     * call asserts the service accepted the method, waits for the callback, and expects exactly
     * one reply, because single() throws on none or several.
     */
    private fun call(method: String, params: Map<String, Any?>): Any? {
        val replies = ArrayList<Any?>()
        assertTrue(BaseSparrowService.call("cache", method, params) { replies.add(it) })
        waitUntil { replies.isNotEmpty() }
        return replies.single()
    }

    @Test
    fun flutterCallsWriteReadAndClearTheCacheByStrategy() {
        HelloCache.init(RuntimeEnvironment.getApplication(), HelloCacheConfig())
        // spaceName is an index into the data spaces, and strategies tags this entry so that
        // clearAll can select it.
        val tagged = mapOf("key" to "k", "spaceName" to 0, "value" to "v", "strategies" to "user")
        // setString replies with a map whose "result" field is true, while getString and
        // containsValue reply with the bare value.
        assertEquals(true, (call("setString", tagged) as Map<*, *>)["result"])
        // This entry has no strategies tag, so the clearAll for "user" below leaves it in place.
        call("setString", mapOf("key" to "other", "spaceName" to 0, "value" to "w"))
        assertEquals("v", call("getString", mapOf("key" to "k", "spaceName" to 0)))
        assertEquals(true, call("containsValue", mapOf("key" to "k", "spaceName" to 0)))

        // clearAll drops only the entries tagged with the asked strategies
        assertEquals(true, call("clearAll", mapOf("spaceName" to 0, "strategies" to "user")))
        assertEquals(false, call("containsValue", mapOf("key" to "k", "spaceName" to 0)))
        assertEquals("w", call("getString", mapOf("key" to "other", "spaceName" to 0)))

        // a space index out of range answers the undefined-error code
        val failed = call("setBool", mapOf("key" to "b", "spaceName" to 9, "value" to true)) as Map<*, *>
        assertEquals(1, failed["code"])
        // An unknown method makes call return false at once, so the test waits for no reply.
        assertFalse(BaseSparrowService.call("cache", "noSuchMethod", emptyMap()) {})
    }
}
