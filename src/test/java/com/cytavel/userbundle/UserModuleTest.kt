/*
 * Sets up the database and environment and initialises UserModule, then reaches it only through
 * ModuleManager by action name. It starts action.user.login from a bare activity, and asks the
 * messagesNums transactor for count while MessageReposity holds a set value. The repository is
 * reset at the end because its count is shared state.
 */
package com.cytavel.userbundle

import android.app.Activity
import android.os.Bundle
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.user.service.UserServiceManager
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The user module answers its navigator actions: login opens the login page, message counts come from the repository. */
@RunWith(RobolectricTestRunner::class)
class UserModuleTest {
    @Test
    fun moduleActionsAndService() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        HLEnvironmentManagerModule.initDatabase(app)
        UserModule().initialize(app, null)

        // A bare activity is used as the caller, so the only started activity comes from the login
        // action.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ModuleManager.start(home, "action.user.login")
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        MessageReposity.unreadCount = 3
        var answer: Bundle? = null
        // The answer is set inside the callback but asserted after requestRemote returns, so the
        // call is expected to complete synchronously.
        ModuleManager.requestRemote(app, "atlas.transaction.intent.action.user.messagesNums", null) { transactor, _ ->
            answer = transactor.call("count", null, null)
        }
        assertEquals(3, answer!!.getInt("unreadCount"))
        MessageReposity.reset()
        assertEquals(0, MessageReposity.unreadCount)

        // The service manager hands out the module service, which must provide an AliPay auth
        // service once the module is initialised.
        assertNotNull(UserServiceManager.getUserModuleService()!!.getAliPayAuthService())
    }
}
