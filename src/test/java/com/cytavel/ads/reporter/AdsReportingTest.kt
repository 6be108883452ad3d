/*
 * Covers two reporting paths. The first test installs an HBAdsConfig whose UBT implementation
 * records each custom event's params, together with a location implementation, and checks the
 * derived gpsInfo. It then runs a reward session from its start to a load failure and expects one
 * merged event, after which the session is gone. That event carries the stack's busInfo, the unit,
 * the failure and the creative. The other two tests install market packages in the shadow package
 * manager and read the intent that OpenMarketHelper starts.
 */
package com.cytavel.ads.reporter

import android.content.Intent
import android.content.pm.PackageInfo
import com.cytavel.ads.base.http.BaseRetrofit
import com.cytavel.ads.config.HBAdUbtReportImpl
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.config.HBAdLocationImpl
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBJumpConfig
import com.cytavel.ads.utils.AdsUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Ad sessions reach the host's tracking as one merged event; an ad's app opens in the market found. */
@RunWith(RobolectricTestRunner::class)
class AdsReportingTest {
    @Test
    fun rewardSessionReportsOneMergedEventWithTheFailure() {
        val events = ArrayList<Map<String, String>>()
        // The config is set on the shared AdsUtil, so every later report in this test goes through
        // these implementations.
        AdsUtil.adsConfig = HBAdsConfig(BaseRetrofit.create("https://ads.example")).apply {
            setAdUbtReportImpl(object : HBAdUbtReportImpl {
                override fun addAdViewClickEvent(pageId: String?, moduleId: String?, params: Map<String, String>?) {}
                override fun addAdViewModelCustomEvent(eventId: String, category: String, params: Map<String, String>?) {
                    // Only custom events are kept, and click and exception events are dropped, so
                    // the count below covers just the session's event.
                    events.add(params!!)
                }
                override fun addAdViewExceptionEvent(params: Map<String, String>?) {}
            })
            setLocationImpl(object : HBAdLocationImpl {
                override val adCode = "310104"
                override val cityCode = "021"
                override val lat: Double? = 31.2
                // A null longitude comes back in gpsInfo as 0.0, while the latitude 31.2 passes
                // through unchanged, as the assertion below shows.
                override val lng: Double? = null
                override fun getLastPoi(): Map<String, String>? = null
            })
        }
        val gps = AdsUtil.adsConfig.gpsInfo!!
        assertEquals(listOf("310104", "021", 31.2, 0.0), listOf(gps.ad, gps.city, gps.lat, gps.lon))

        val manager = HBRewardAdSessionManager()
        val stack = object : IHBAdsSessionStackInfo {
            override val busInfo = mapOf("page" to "petHome")
        }
        // One stack is passed in, and its page entry reappears in the merged event.
        val session = manager.startSession("unit-1", listOf(stack), HBSessionConstants.VALUE_load)
        session.doLoadAdsSuccess()
        session.doStartLoadRewardAd(HBAdCreativeBean().apply { id = "c-9"; thirdPartner = "Pangolin" })
        // After the load, creative and failure steps, the log must hold one event in total,
        // carrying the failure's code and message with the creative's id and partner.
        session.doLoadRewardAdFailed(-3001, "no fill")

        assertEquals(1, events.size)
        val e = events[0]
        assertEquals(listOf("petHome", "1", "unit-1", "-3001", "no fill", "c-9", "Pangolin"),
            listOf(e["page"], e["ads_type"], e["ads_impid"], e["ads_code"], e["ads_message"], e["creative_id"], e["third_partner"]))
        // Only the key is checked, because the duration's value depends on timing.
        assertEquals(true, e.containsKey("ads_total_during"))
        // After the failure the manager no longer finds the session by its id.
        assertEquals(null, manager.findSession(session.sessionId))
    }

    @Test
    fun appOpensInTheInstalledMarketElseTheDefaultDetailsPage() {
        val app = RuntimeEnvironment.getApplication()
        val jump = HBJumpConfig().apply { marketUrl = "mimarket://details?id=com.pet.game" }
        OpenMarketHelper.open(app, "com.pet.game", jump)
        var intent: Intent = shadowOf(app).nextStartedActivity
        // With no market package installed, the intent uses the market scheme with the package id
        // and targets no package.
        assertEquals(listOf("market://details?id=com.pet.game", null), listOf(intent.dataString, intent.`package`))

        // Once this package is installed, the helper uses the configured marketUrl as it stands
        // and sets that package on the intent.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.xiaomi.market" })
        OpenMarketHelper.open(app, "com.pet.game", jump)
        intent = shadowOf(app).nextStartedActivity
        assertEquals(listOf("mimarket://details?id=com.pet.game", "com.xiaomi.market"), listOf(intent.dataString, intent.`package`))
    }

    @Test
    fun theFirstInstalledMarketInPriorityOrderIsChosen() {
        val app = RuntimeEnvironment.getApplication()
        val jump = HBJumpConfig().apply { marketUrl = "mimarket://details?id=com.pet.game" }
        // Two market packages are installed, and the chosen one must be the first in this order,
        // the package the marketUrl is written for.
        for (pkg in listOf("com.xiaomi.market", "com.tencent.android.qqdownloader")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        }
        OpenMarketHelper.open(app, "com.pet.game", jump)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(listOf("mimarket://details?id=com.pet.game", "com.xiaomi.market"), listOf(intent.dataString, intent.`package`))
    }
}
