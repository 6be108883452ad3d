/*
 * Starts three requests at once in the caller's scope, then builds a pay alert task from their
 * results and runs it on the main thread. The feed update is awaited first, and the config result
 * is checked before the SKU result is read. If the config has no data, a status event is logged
 * and no alert is shown.
 */
package com.hello.pet.livefeed.feed

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.repo.response.NewConfigResponseV2
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class ShowNewPayAlertAction(
    private val manager: PetFeedManager
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val asyncEnter = scope.async {
            UpdateFeedAsyncAction(manager).invoke()
        }
        val asyncConfigData = scope.async {
            NewBackendConfigAsync(manager).fetch()
        }
        val asyncSkuData = scope.async {
            WaitSupportCatHouseAsync(manager).fetch()
        }

        // Awaited so the manager's preload update has finished before the alert is built; a
        // failure there is rethrown here.
        asyncEnter.await()
        val res2 = asyncConfigData.await()
        if (res2.data == null) {
            PetRechargeCoreUbt.rechargeStatusUbt(
                res2.code, res2.msg,
                PetRechargeCoreUbt.RechargeStatus.GET_SKU_DATA_NULL
            )
            return
        }
        // Turns the untyped data into the typed config by serializing it to JSON and parsing it
        // back.
        val res = JsonUtils.fromJson(
            JSON.toJSONString(res2.data),
            NewConfigResponseV2::class.java
        )
        val res3 = asyncSkuData.await()

        // The task gets both the parsed config and the raw config response.
        withContext(Dispatchers.Main) {
            NewPayAlertTask(manager, res, res2, res3).run()
        }
    }
}
