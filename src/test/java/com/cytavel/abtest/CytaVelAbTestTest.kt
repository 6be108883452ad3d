package com.cytavel.abtest

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CytaVelAbTestTest {
    @Test
    fun versionsComeFromTheServerThenTheStoreElseTheDefault() {
        val ab = CytaVelAbTest.getInstance()
        val app = RuntimeEnvironment.getApplication()
        // no data: the default version
        val none = ab.getExperimentResult(app, "exp1", "v-default")
        assertEquals("v-default", none.versionID)
        assertEquals(2, none.resultType)
        // an empty experiment id is an error result
        assertEquals("11", ab.getAbTestResult(app, "", "v-default").errorInfo!!.errorCode)

        // the gateway gives version v2 with its args; it is called back and kept for later reads
        startGateway(token = "")
        GatewayStub.store()["abtest.exp1"] = mapOf("versionId" to "v2", "versionArgs" to mapOf("delay" to "30"))
        var fetched: AbTestResult? = null
        ab.fetchExperimentAsync("exp1", "v-default", { fetched = it })
        waitUntil { fetched != null }
        assertEquals("v2", fetched!!.versionID)
        assertEquals(0, fetched!!.resultType)
        GatewayStub.store().remove("abtest.exp1")
        waitUntil { ab.getAbResult(app, "exp1", "v-default").resultType == 1 } // stored on the IO pool
        val cached = ab.getAbResult(app, "exp1", "v-default")
        assertEquals("v2", cached.versionID)
        assertEquals("30", cached.versionArgs!!["delay"])
        assertEquals(1, cached.resultType)
    }
}
