package com.cytavel.gateway

import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.gateway.enviroment.BizTypeEnum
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
        HLEnvironmentManagerModule.initDatabase(RuntimeEnvironment.getApplication())
        val manager = EnvironmentManger.getInstance()
        assertEquals(manager.getEnv(), manager.getServerEnvironment(BizTypeEnum.BIKE.bizType)!!.defaultTag)
    }
}
