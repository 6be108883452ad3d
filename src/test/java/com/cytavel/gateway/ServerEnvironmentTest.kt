/*
 * Two checks on environments EnvironmentManger returns once the environment database exists. The
 * bike line's default tag must equal the manager's getEnv, and the taxi line's default H5 root
 * must equal TaxiH5Config.getDefaultRoot. The !! requires both lines to be known; a null fails
 * with NullPointerException rather than an assertion message.
 */
package com.cytavel.gateway

import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.taxi.TaxiH5Config
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A business line's server environment, made for the app's environment tag. */
@RunWith(RobolectricTestRunner::class)
class ServerEnvironmentTest {

    @Test
    fun aLinesDefaultTagIsTheAppsEnvironmentTag() {
        // Each test sets up the database itself, because there is no shared setup method.
        HLEnvironmentManagerModule.initDatabase(RuntimeEnvironment.getApplication())
        val manager = EnvironmentManger.getInstance()
        assertEquals(manager.getEnv(), manager.getServerEnvironment(BizTypeEnum.BIKE.bizType)!!.defaultTag)
    }

    @Test
    fun aLinesDefaultH5RootIsItsH5EnvironmentsRoot() {
        HLEnvironmentManagerModule.initDatabase(RuntimeEnvironment.getApplication())
        val taxi = EnvironmentManger.getInstance().getServerEnvironment(BizTypeEnum.TAXI.bizType)!!
        assertEquals(TaxiH5Config.getDefaultRoot(), taxi.defaultH5Root)
    }
}
