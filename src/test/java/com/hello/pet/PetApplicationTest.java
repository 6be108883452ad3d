/*
 * Checks that Robolectric builds PetApplication as the manifest's application class, and that its
 * startup ran far enough for App.getAppContext to return that same instance.
 */
package com.hello.pet;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytavel.atlas.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PetApplicationTest {

    @Test
    public void manifestApplicationCreatesTheAppAndRunsItsOnCreate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PetApplication);
        // App.onCreate stores itself: getAppContext() answers only after it ran
        assertSame(RuntimeEnvironment.getApplication(), App.getAppContext());
    }
}
