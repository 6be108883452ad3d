/*
 * A single Robolectric test walks the router's account service through its states. It initialises
 * the database, looks the service up twice through HelloRouter, and flips the login state by
 * saving a user record with a token. It then registers an observer, sends notifications and
 * unregisters the observer, and finally logs out. Logout completes later, so the test polls the
 * main looper until isLogin turns false.
 */
package com.cytavel.platform.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The router's account service: login state from the stored token, observers, logout. */
@RunWith(RobolectricTestRunner.class)
public class HelloAccountServiceTest {
    @Test
    public void loginStateObserversAndLogout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The user accessor used below needs the database initialised first.
        DBHelper.init(context);
        IAccountService service = HelloRouter.getService(IAccountService.class);
        // A second lookup returns the very same instance.
        assertSame(service, HelloRouter.getService(IAccountService.class));
        assertFalse(service.isLogin());
        // Saving a JSON user record that carries a token is enough to make isLogin true.
        DBAccessor.getInstance().getUserAccessor().saveUserInfo("{\"token\":\"t-1\",\"guid\":\"g-1\"}");
        assertTrue(service.isLogin());

        final List<String> heard = new ArrayList<>();
        IAccountService.Observer observer = new IAccountService.Observer() {
            @Override public void onLoginSuccess() { heard.add("login"); }

            @Override public void onLoginCancel() { heard.add("cancel"); }

            @Override public void onLoginFailure() { heard.add("failure"); }

            @Override public void onLogout() { heard.add("logout"); }
        };
        // The observer is registered twice yet is heard once per notification, and after it is
        // unregistered the cancel notification is not heard.
        service.registerObserver(observer);
        service.registerObserver(observer);
        service.notifyLoginSuccess();
        service.notifyLogout();
        service.unregisterObserver(observer);
        service.notifyLoginCancel();
        assertEquals("[login, logout]", heard.toString());

        // Waits up to 200 rounds of 10 ms, idling the main looper each round, until isLogin turns
        // false.
        service.startLogout(context);
        for (int i = 0; i < 200 && service.isLogin(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(service.isLogin());
    }
}
