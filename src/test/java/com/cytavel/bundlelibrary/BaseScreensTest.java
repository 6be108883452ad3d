/*
 * Exercises BaseBackActivity and its presenters through Screen, a test activity whose init builds
 * its own TopBar, sets a title and attaches an AbstractPresenter that records its create and
 * destroy calls. The tests drive Screen with Robolectric's ActivityController and check the top
 * bar's back button, a single loading dialog, alert reuse by type, the logout path for an invalid
 * token, and how a failed call reports its error. Dialogs are read with
 * ShadowDialog.getLatestDialog, so each check looks at the dialog shown last.
 */
package com.cytavel.bundlelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.hello.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    public static class Screen extends BaseBackActivity {
        /**
         * Presenter lifecycle calls in the order they arrive, read by the first test.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getContentView() {
            return 0;
        }

        @Override
        protected void init() {
            // The content is a TopBar given the top_bar id, set before super.init() runs; the
            // title and presenter are set after it.
            TopBar bar = new TopBar(this);
            bar.setId(R.id.top_bar);
            setContentView(bar);
            super.init();
            setTopBarTitle("Title");
            setPresenter(new AbstractPresenter(this, this) {
                @Override
                public void onCreate() {
                    calls.add("create");
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    calls.add("destroy");
                }
            });
        }
    }

    @Test
    public void presenterFollowsTheScreenAndTopBarBackFinishes() {
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = c.get();
        assertEquals("Title", screen.getTopBar().getTitle().toString());
        ((android.view.ViewGroup) screen.getTopBar().getChildAt(0)).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        // Destroying through the controller must reach the presenter, giving create then destroy.
        c.destroy();
        assertEquals(java.util.Arrays.asList("create", "destroy"), screen.calls);
    }

    @Test
    public void loadingShowsOneDialogAndStopHidesIt() {
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
        c.get().showLoading("wait");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof HMUILoadingDialog && first.isShowing());
        assertEquals("wait", ((HMUILoadingDialog) first).getMessage().toString());
        // A second showLoading while one is shown reuses that dialog instead of opening another.
        c.get().showLoading("again");
        assertSame(first, ShadowDialog.getLatestDialog());
        // Pausing and stopping the screen hides the loading dialog.
        c.pause().stop();
        assertFalse(first.isShowing());
    }

    @Test
    public void alertOfType1IsSingleAndButtonsCallBack() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        List<String> clicks = new ArrayList<>();
        screen.showAlert(1, "T", "M", "OK", "No", () -> clicks.add("ok"), () -> clicks.add("no"));
        Dialog first = ShadowDialog.getLatestDialog();
        // A second type-1 alert while one is showing returns the same dialog and keeps the first
        // one's callbacks: the later click records ok, not ok2.
        screen.showAlert(1, "T2", "M2", "OK", null, () -> clicks.add("ok2"), null);
        assertSame(first, ShadowDialog.getLatestDialog());
        first.findViewById(android.R.id.button1).performClick();
        // Idling lets work posted by the click run before the recorded clicks and the dialog's
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("ok"), clicks);
        assertFalse(first.isShowing());
        // A type-2 alert opens a new dialog; button2, its negative button, runs the no callback.
        screen.showAlert(2, "T3", null, null, "No", null, () -> clicks.add("no3"));
        assertNotSame(first, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertEquals(java.util.Arrays.asList("ok", "no3"), clicks);
    }

    @Test
    public void invalidTokenLogsOutAndOpensLoginMarkedTokenInvalid() {
        final List<android.os.Bundle> logins = new ArrayList<>();
        // A navigator for the user module that records each start's bundle in place of opening a
        // page, so the login start can be checked.
        com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager.registerNavigator("user",
                new com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator() {
                    public boolean requestRemote(android.content.Context c, String a, android.os.Bundle b,
                                                 com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones r) {
                        return false;
                    }

                    public void start(android.content.Context c, String a, android.os.Bundle b, int code) {
                        logins.add(b);
                    }

                    public void start(android.content.Context c, String a, android.os.Bundle b) {
                        logins.add(b);
                    }

                    public void start(android.content.Context c, String a) {
                        logins.add(null);
                    }
                });
        // Maps the login action to the user module so a login request reaches the navigator above.
        com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager.registerActions("user",
                java.util.Collections.singletonList("action.user.login"));
        com.cytavel.dbbundle.DBHelper.init(org.robolectric.RuntimeEnvironment.getApplication());
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter presenter =
                new com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter(screen, screen) {
                };
        screen.showLoading();
        presenter.notLoginOrTokenInvalidError();
        // The login start arrives asynchronously, so the test polls up to 500 rounds of 20 ms,
        // about 10 seconds, idling the main looper each round.
        for (int i = 0; i < 500 && logins.isEmpty(); i++) {
            SystemClockSleep.sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, logins.size());
        // The login bundle carries isFromTokenInValid=true, the loading dialog is hidden and the
        // stored token is empty.
        assertTrue(logins.get(0).getBoolean("isFromTokenInValid"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(android.text.TextUtils.isEmpty(com.cytavel.dbbundle.accessor.DBAccessor.getInstance().getUserAccessor().getToken()));
    }

    /**
     * Sleeps 20 ms and ignores interruption; each round of the polling loop above uses it.
     */
    static final class SystemClockSleep {
        static void sleep() {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Test
    public void failedCallHidesLoadingAndShowsTheError() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        AbstractPresenter presenter = new AbstractPresenter(screen, screen) {
        };
        screen.showLoading();
        presenter.onFailed(500, "bad");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("bad", ShadowToast.getTextOfLatestToast());
        // After onDestroy a failure shows no toast, so the latest toast text stays bad.
        presenter.onDestroy();
        presenter.onFailed(500, "later");
        assertEquals("bad", ShadowToast.getTextOfLatestToast());
    }
}
