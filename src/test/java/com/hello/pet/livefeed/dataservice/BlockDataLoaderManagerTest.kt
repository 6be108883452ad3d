/*
 * Exercises the block data loader against the gateway stub. One test subscribes a cat house
 * through the network client, syncs that house's block, and checks that the detail delivered to
 * the callback is marked subscribed and matches the cached copy. The other wraps the
 * recommend-detail action to record the userId each request carries. Results arrive through a
 * callback on the shared loader instance, and syncing runs on GlobalScope, so both tests poll with
 * waitUntil.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.mapbundle.LocationManager
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.testing.gatewayAction
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlockDataLoaderManagerTest {

    @Test
    fun aSubscribedCatHouseLoadsItsLiveDetailAsSubscribed() {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        startGateway("live-user", "1", "d")
        // The app makes the location manager on the main thread at its start; requests read it later.
        LocationManager.getInstance()
        val subscribed = PetLiveFeedNetClient.service
            .subscribeCatHouse(CatHouseSubscribeRequest().apply { cathouseid = "house-7" }).execute().body()
        // The subscription must succeed before syncing, because the isSubscribe check below
        // depends on it.
        assertEquals(0, subscribed!!.code)

        var loaded: Any? = null
        // The loader is a shared instance, so the callback keeps only this house's id with type 1
        // and ignores any other block it reports.
        BlockDataLoaderManager.instance.registerCallback { blockId, _, type, data ->
            if (blockId == "house-7" && type == 1) loaded = data
        }
        val room = BlockRoomData().apply { catHouseId = "house-7"; type = 1 }
        BlockDataLoaderManager.instance.syncBlockData("live-user", room, GlobalScope)
        waitUntil(20_000) { loaded != null }
        val detail = loaded as CatHouseDetail?
        assertNotNull(detail)
        assertEquals(true, detail!!.isSubscribe)
        // The detail given to the callback and the cache entry for the same user key and house id
        // must be equal.
        assertEquals(detail, BlockDataLoaderManager.instance.getCachedBlock("live-user", "house-7")?.data?.catHouseDetail)
    }

    @Test
    fun aRecommendedCatHouseIsAskedForWithTheSignedInUsersId() {
        PetBaseConfig.appContext = RuntimeEnvironment.getApplication()
        startGateway("rec-user", "1", "d")
        LocationManager.getInstance()
        // Keeps the stub's normal handler so the wrapper can still answer with it and the finally
        // block can restore it.
        val detail = gatewayAction("pet.user.app.home.getRecommendCatHouseDetail")
        val askedFor = mutableListOf<String?>()
        GatewayStub.on("pet.user.app.home.getRecommendCatHouseDetail") { request, store ->
            askedFor.add(request["userId"]?.takeUnless { it.isJsonNull }?.asString)
            detail.reply(request, store)
        }
        // The service key and the sync's user key are both 1001, and exactly one request carrying
        // that userId is expected.
        BlockDataLoaderManager.currentServiceKey = "1001"
        try {
            val room = BlockRoomData(businessId = "rec-7", type = 5, templateKey = "recommendOfSubCatHouse")
            BlockDataLoaderManager.instance.syncBlockData("1001", room, GlobalScope)
            waitUntil(20_000) { askedFor.isNotEmpty() }
        } finally {
            GatewayStub.on("pet.user.app.home.getRecommendCatHouseDetail", detail)
            BlockDataLoaderManager.currentServiceKey = ""
        }
        assertEquals(listOf("1001"), askedFor)
    }
}
