/*
 * Robolectric tests of the home's petMe tab, the page a signed-in user sees of their own account.
 * openSignedInHome agrees to privacy, initialises the user centre and the database, starts
 * GatewayStub, builds PortalActivity and logs a phone in through the gateway; each test then
 * switches tabs by sending the portal a new intent carrying bottomTab. GatewayStub.answer runs app
 * actions such as subscribe and feed against the gateway's store, so the tab finds them when it
 * loads. meTab and subscribeFeedAndSeeTheMeTab read the tab's texts, and every wait polls through
 * TestSupportKt.waitUntil with a 30 000 ms limit.
 */
package com.pet.virtual.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule;
import com.cytavel.atlas.application.CytaVelApp;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;
import com.hello.pet.gatewaystub.GatewayStub;
import com.hello.pet.testing.TestSupportKt;
import com.pet.virtual.main.service.UserCenterInit;
import com.pet.virtual.main.setting.SettingActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PetMePageTest {

    @Test
    public void meLinkOpensTheHomeOnTheMeTabKeepingItsExtras() {
        // A plain activity is only the context the router starts from; the intent it would launch
        // is read back from its shadow rather than started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouter.createPathRequest(activity, "/pet/me").putExtra("from", "push").start();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // The route must resolve to the portal opened on petMe, carry the caller's own extra
        // through unchanged and keep the URL it came from in originUrl.
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", home.getComponent().getClassName());
        assertEquals("petMe", home.getStringExtra("bottomTab"));
        assertEquals("push", home.getStringExtra("from"));
        // Only the path of originUrl is compared, so a scheme, host or query the router adds to it
        // does not break the check.
        assertEquals("/pet/me", android.net.Uri.parse(home.getStringExtra("originUrl")).getPath());
    }

    /** The home started as the app starts it, with phone logged in through the gateway stand-in. */
    private ActivityController<PortalActivity> openSignedInHome(String phone) {
        // The steps of this helper run in order: consent first, then module and database set-up,
        // then the gateway, so requests the portal sends while it is built can be answered.
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtils.setPrivacyAgreed(app);
        CytaVelApp.cytaVelApp.onUserPrivacy(true);
        // the modules start once per process: the user centre's service is started again for this test's app
        UserCenterInit.INSTANCE.init(app);
        HLEnvironmentManagerModule.initDatabase(app);
        // Started before the portal is built, so the portal's first requests reach the gateway.
        GatewayStub.start();
        // setup() runs create, start and resume, and the portal is showing before any account is
        // logged in.
        ActivityController<PortalActivity> portal = Robolectric.buildActivity(PortalActivity.class).setup();
        // Runs the main-looper work the portal posted during its start-up before the database and
        // login steps below.
        shadowOf(Looper.getMainLooper()).idle();
        DBHelper.init(app);
        // The login comes after the portal is up, so it signs in on a live home; the token it
        // stores is what DBAccessor returns to later steps.
        TestSupportKt.logInThroughGateway(phone);
        return portal;
    }

    @Test
    public void theMeTabOfASignedInUserShowsTheirUserPage() {
        ActivityController<PortalActivity> portal = openSignedInHome("13900005555");
        // newIntent on the existing controller is how every test here switches tabs, in the same
        // way the app delivers a tab link to a running home.
        portal.newIntent(new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class).putExtra("bottomTab", "petMe"));
        // The fragment is looked up by its canonical class name used as tag, and "粉丝 0" is the
        // fans count of a freshly logged-in account, which proves the header loaded from the
        // gateway.
        TestSupportKt.waitUntil("the user page's header", 30_000, () ->
                portal.get().getSupportFragmentManager().findFragmentByTag(PetUserCenterFragment.class.getCanonicalName()) != null
                        && TestSupportKt.texts(portal.get().getWindow().getDecorView()).contains("粉丝 0"));
        // Confirms the portal applied the tab from the intent rather than only adding the
        // fragment.
        assertEquals("petMe", portal.get().getCurrentTab());
        // the moments tab's publish button under the tabs shows its word
        assertEquals("去发布", ((android.widget.Button) portal.get().findViewById(com.hello.pet.R.id.btn_publish)).getText().toString());
    }

    /** The texts of the me tab's page. */
    private static List<String> meTab(ActivityController<PortalActivity> portal) {
        Fragment me = portal.get().getSupportFragmentManager().findFragmentByTag(PetUserCenterFragment.class.getCanonicalName());
        // A fragment not yet added, or added without a view, yields an empty list, so waits that
        // poll this return false instead of throwing.
        return me == null || me.getView() == null ? Collections.emptyList() : TestSupportKt.texts(me.getView());
    }

    /** The signed-in account subscribes house and feeds it, as a room does; then the me tab shows nickname, and house in its 订阅 and 爱心记录 tabs. */
    private static void subscribeFeedAndSeeTheMeTab(ActivityController<PortalActivity> portal, String house, String nickname) {
        // The token the login stored ties the gateway actions below to the signed-in account.
        String token = DBAccessor.getInstance().getUserAccessor().getToken();
        GatewayStub.answer("{\"action\":\"pet.user.app.home.subscribeCatHouse\",\"token\":\"" + token + "\",\"cathouseid\":\"" + house + "\"}");
        // The feed goes to the same house just subscribed, with quantity 10, so that house shows
        // up both as a subscription and as a love record.
        GatewayStub.answer("{\"action\":\"pet.user.app.home.feed\",\"token\":\"" + token + "\",\"id\":\"" + house + "\",\"feedQuantity\":10}");
        portal.newIntent(new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class).putExtra("bottomTab", "petMe"));
        // The nickname wait proves the header has loaded for the current account before the pager
        // is touched.
        TestSupportKt.waitUntil(nickname + " in the me tab's header", 30_000, () -> meTab(portal).contains(nickname));
        ((ViewPager) portal.get().findViewById(com.hello.pet.R.id.pet_user_pager)).setCurrentItem(1);
        // With both tabs built, the label "猫屋" plus the house id appears once in each, so for
        // house-61 the text "猫屋house-61" must be counted exactly 2 times.
        TestSupportKt.waitUntil(house + " in the me tab's 订阅 and 爱心记录 tabs", 30_000,
                () -> Collections.frequency(meTab(portal), "猫屋" + house) == 2);
    }

    @Test
    public void theMeTabShowsTheAccountSignedInAfterALogout() {
        ActivityController<PortalActivity> portal = openSignedInHome("13900007771");
        // Tells the account service's listeners that a login succeeded, as the login pages do once
        // they finish.
        HelloRouter.getService(IAccountService.class).notifyLoginSuccess();
        subscribeFeedAndSeeTheMeTab(portal, "house-61", "喵友7771");
        // logout as settings does it, which opens the home again
        HelloRouter.createPathRequest(portal.get(), "/pet/setting").start();
        // The settings page is built from the intent the route started, so it runs with the extras
        // the router gave it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(portal.get()).getNextStartedActivity()).setup().get();
        settings.findViewById(com.hello.pet.R.id.tv_loginout).performClick();
        // button1 is the positive button of the confirmation dialog the logout opens.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Runs the logout's posted work, which includes starting the home again.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent settings started is delivered to the existing portal, so the same home
        // instance lives on through the account switch.
        portal.newIntent(shadowOf(settings).getNextStartedActivity());
        // another account signs in, as the login pages end
        TestSupportKt.logInThroughGateway("13900007772");
        HelloRouter.getService(IAccountService.class).notifyLoginSuccess();
        // the hidden page follows the login at once, so it shows no moment of A
        TestSupportKt.waitUntil("B's header on the hidden me tab", 30_000,
                () -> meTab(portal).contains("喵友7772") && !meTab(portal).contains("喵友7771"));
        subscribeFeedAndSeeTheMeTab(portal, "house-62", "喵友7772");
        // The message is the tab's text list, so a failure shows what the page still held; neither
        // A's nickname nor A's house may remain after B's data loaded.
        assertFalse(meTab(portal).toString(), meTab(portal).contains("喵友7771") || meTab(portal).contains("猫屋house-61"));
    }

    @Test
    public void theMeTabListsAHouseSubscribedAndFedSinceItFirstShowed() {
        ActivityController<PortalActivity> portal = openSignedInHome("13900008881");
        HelloRouter.getService(IAccountService.class).notifyLoginSuccess();
        portal.newIntent(new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class).putExtra("bottomTab", "petMe"));
        // The pager only exists once the user-centre fragment has inflated its view.
        TestSupportKt.waitUntil("the me tab's pager", 30_000, () -> portal.get().findViewById(com.hello.pet.R.id.pet_user_pager) != null);
        ((ViewPager) portal.get().findViewById(com.hello.pet.R.id.pet_user_pager)).setCurrentItem(1);
        // both tabs built and loaded for the account, with nothing to list yet
        TestSupportKt.waitUntil("the me tab's 订阅 and 关爱记录 tabs loaded empty", 30_000, () -> meTab(portal).contains("还没有订阅任何猫屋")
                && portal.get().findViewById(com.hello.pet.R.id.recyclerview) instanceof RecyclerView
                && ((RecyclerView) portal.get().findViewById(com.hello.pet.R.id.recyclerview)).getAdapter() != null);
        // the home tab, where the house is subscribed and fed; then 我的 again
        portal.newIntent(new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class).putExtra("bottomTab", "petMain"));
        // Leaving the me tab before subscribing makes its lists load a second time when the tab is
        // shown again.
        assertEquals("petMain", portal.get().getCurrentTab());
        subscribeFeedAndSeeTheMeTab(portal, "house-81", "喵友8881");
        // 关爱记录, 动态 and 关爱记录 again still lists the feed
        ViewPager pager = portal.get().findViewById(com.hello.pet.R.id.pet_user_pager);
        // Going to page 2, then 0, then 2 moves past the neighbouring page, so page 2 may be
        // rebuilt; the wait below requires the feed to be listed again afterwards.
        pager.setCurrentItem(2);
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        TestSupportKt.waitUntil("house-81 in both tabs again", 30_000, () -> Collections.frequency(meTab(portal), "猫屋house-81") == 2);
    }

    @Test
    public void aDragUpAtTheEndOfTheSubscribeTabListsTheNextPage() {
        ActivityController<PortalActivity> portal = openSignedInHome("13900009991");
        String token = DBAccessor.getInstance().getUserAccessor().getToken();
        // Twelve subscriptions, house-91 up to house-912, are stored before the tab opens, so its
        // first load already has more than one page.
        for (int i = 1; i <= 12; i++) {
            GatewayStub.answer("{\"action\":\"pet.user.app.home.subscribeCatHouse\",\"token\":\"" + token + "\",\"cathouseid\":\"house-9" + i + "\"}");
        }
        HelloRouter.getService(IAccountService.class).notifyLoginSuccess();
        portal.newIntent(new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class).putExtra("bottomTab", "petMe"));
        TestSupportKt.waitUntil("the me tab's pager", 30_000, () -> portal.get().findViewById(com.hello.pet.R.id.pet_user_pager) != null);
        ((ViewPager) portal.get().findViewById(com.hello.pet.R.id.pet_user_pager)).setCurrentItem(1, false);
        RecyclerView list = portal.get().findViewById(com.hello.pet.R.id.tab_subscribe_recyclerview);
        // A first page of exactly 10 of the 12 houses shows the list is paged.
        TestSupportKt.waitUntil("the first page of houses", 30_000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // up through the list to its end, and once more there
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) TestSupportKt.drag(list, -300);
        // One more drag at the very end is the gesture that asks for the next page.
        TestSupportKt.drag(list, -300);
        TestSupportKt.waitFor("more houses listed", 16, 30_000, () -> list.getAdapter().getItemCount() > 10);
        // 10 from the first page plus the 2 houses left gives 12.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aNewFanPushedOverTcpShowsOnTheMeTab() {
        ActivityController<PortalActivity> portal = openSignedInHome("13900006666");
        // The receiver and the push channel are set up before the follower action is sent, so the
        // push it causes has somewhere to arrive.
        TestSupportKt.registerRoomTcpReceiver();
        TestSupportKt.openPushChannel();
        // The signed-in user's id is read from the store's map under "account.user:" plus the
        // phone.
        Object me = ((Map<?, ?>) GatewayStub.store().get("account.user:13900006666")).get("id");
        // No text "1" may be on screen before the push, otherwise the wait below would pass at
        // once.
        assertFalse(TestSupportKt.texts(portal.get().getWindow().getDecorView()).contains("1"));
        // User 2002 following the signed-in user is the event pushed to the app.
        GatewayStub.answer("{\"action\":\"pet.social.app.user.follower\",\"userId\":\"2002\",\"followeeUserId\":\"" + me + "\"}");
        TestSupportKt.waitUntil("the me tab's badge", 10_000, () ->
                TestSupportKt.texts(portal.get().getWindow().getDecorView()).contains("1"));
    }
}
