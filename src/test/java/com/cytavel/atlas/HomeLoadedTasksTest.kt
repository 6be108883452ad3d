/*
 * Checks that TaskInitService, found among the router's IHomePageLoadService implementations,
 * writes the startup switch flags into the default shared preferences from stored experiment
 * results once the home page has loaded.
 */
package com.cytavel.atlas

import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.storage.ExperimentStorage
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask
import com.cytavel.atlas.services.TaskInitService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeLoadedTasksTest {

    @Test
    fun afterTheHomePageLoadsTheStartupSwitchesFollowTheirExperiments() {
        val app = RuntimeEnvironment.getApplication()
        // the annotation-loader experiment is on its enabling version; the 680 one has no result
        ExperimentStorage(app).saveExperiments(listOf(Experiment("202203171946273283", "202203171946282312")))
        // first throws if no registered service is a TaskInitService, so a missing registration
        // fails the test instead of skipping the check.
        val service = HelloRouter.getServices(IHomePageLoadService::class.java).first { it is TaskInitService }

        service.afterHomePageLoad(app)

        val prefs = SPHandle.getDefault(app)
        // With a default of false, this passes only if true was actually written.
        assertTrue(prefs.getBooleanOrDefault(StartupOptGrayTask.getAnnotationLoaderKey(), false))
        // With a default of true, this passes only if false was written, so it proves the
        // experiment with no result stored an explicit off.
        assertFalse(prefs.getBooleanOrDefault(StartupOptGrayTask.get680OptKey(), true))
    }
}
