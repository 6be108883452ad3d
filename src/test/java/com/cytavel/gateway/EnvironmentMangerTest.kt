/*
 * Checks how EnvironmentManger gives each business line a URL. The URL follows the current
 * environment tag, a server address stored through UpdateGateWayEnvManager wins over it, and a
 * line it does not know has no environment. The manager is a singleton whose environment property
 * is set before bizEnvironment is read, so each assignment affects the reads after it within a
 * test.
 */
package com.cytavel.gateway

import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule

@RunWith(RobolectricTestRunner::class)
class EnvironmentMangerTest {
    /**
     * The PET line's bizType key, used for every lookup in this class.
     */
    private val pet = BizTypeEnum.PET.bizType

    @Test
    fun linesGiveTheirUrlsPerTagAndFollowTheTag() {
        HLEnvironmentManagerModule.initDatabase(RuntimeEnvironment.getApplication())
        val manager = EnvironmentManger.getInstance()
        manager.environment = "fat"
        // After setting "fat" the URL carries the fat- host; setting "uat" below switches it at
        // once.
        assertEquals("https://fat-petapi.gateway.example/api", manager.bizEnvironment(pet).url)
        manager.environment = "uat"
        assertEquals("https://uat-petapi.gateway.example/api", manager.bizEnvironment(pet).url)
        assertEquals("uat", manager.getEnvName())

        // a stored server address of the line wins over the tag's default
        UpdateGateWayEnvManager.getInstance().updateByBusinessType(
            UpdateGateWayEnvManager.UpdateBuilder().setDefaultServerUrl("http://127.0.0.1:9/api"), pet)
        // After the update, the stored address replaces the tag's default URL for this line.
        assertEquals("http://127.0.0.1:9/api", manager.bizEnvironment(pet).url)

        // an unknown line has no environment: the line's default URL is used by FetchManager
        assertEquals(null, manager.getServerEnvironment("nope"))
    }

    @Test
    fun stationLineUsesItsApiAddressAsGiven() {
        HLEnvironmentManagerModule.initDatabase(RuntimeEnvironment.getApplication())
        val manager = EnvironmentManger.getInstance()
        manager.environment = "pro"
        // Setting "pro" and then "fat" checks that the last assignment wins. The station line's
        // URL keeps its own host pattern, distinct from pet's.
        manager.environment = "fat"
        assertEquals("https://fat-station-api.service.example/api", manager.bizEnvironment(BizTypeEnum.STATION.bizType).url)
    }
}
