package com.hello.pet.testing

import android.Manifest
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking
import com.cytavel.atlas.application.task.SocketTask
import com.cytavel.atlas.application.task.permission.InitClientTask
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.DBHelper
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.mapbundle.BackgroundLocationManager
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.IRouter
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.saveLoginInfo
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.livefeed.receiver.CatHouseTCPReceiver
import com.hello.pet.support.alert.PetAlertPreload
import org.json.JSONObject
import org.junit.Assert.assertTrue
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLocationManager
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Idles the main looper until condition holds; fails after timeoutMs. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) = waitUntil("", timeoutMs, condition)

/** As waitUntil, naming what was awaited when it times out. */
fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { if (what.isEmpty()) "timed out" else "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * Moves the main looper's clock on by stepMs at a time (0: runs only what is due) until check
 * holds; fails with what after timeoutMs of real time.
 */
fun waitFor(what: String, stepMs: Long, timeoutMs: Long = 20_000, check: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!check()) {
        assertTrue(what, System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        Thread.sleep(20)
    }
}

/**
 * A finger's drag on view through its window, as a phone gives it: down at the centre of the view's part in sight, ten
 * moves that go dy pixels in all (below 0: up), then up; the clock moves on 16 ms after each event.
 */
fun drag(view: View, dy: Float) {
    val seen = Rect()
    check(view.getGlobalVisibleRect(seen)) { "not in sight: $view" }
    val x = seen.exactCenterX()
    val y = seen.exactCenterY()
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, toY: Float) {
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, toY, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }
    send(MotionEvent.ACTION_DOWN, y)
    for (i in 1..10) send(MotionEvent.ACTION_MOVE, y + dy * i / 10)
    send(MotionEvent.ACTION_UP, y + dy)
}

/** The texts of all TextViews under view. */
fun texts(view: View): List<String> = textViews(view).map { it.text.toString() }

/** All TextViews under view. */
fun textViews(view: View): List<TextView> = when (view) {
    is TextView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
    else -> emptyList()
}

/** The card engine (its links through the router, as TangramInitTask starts it) and the alert sheets' template links from the bundled cynorex configs, as the pet module's start loads them. */
fun preloadAlerts() {
    val app = RuntimeEnvironment.getApplication()
    MagicCube.doInit(MagicStarer.Builder().withEnabled(true).withRouter(object : IRouter {
        override fun navigator(url: String) = HelloRouter.open(app, url)
    }).build(app))
    PetAlertPreload.instance.init(app, "pro")
    // the user-center config is the last one loaded
    waitUntil("alert links") { PetAlertPreload.instance.getUrl("pet_mine_focus_action_sheet") != null }
}

/** The fragments of [fm] and, in turn, of their child fragment managers. */
fun allFragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

/** Waits for text in the latest dialog (an alert sheet) and taps it. */
fun tapInDialog(text: String) {
    fun find() = ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> textViews(d).lastOrNull { it.text.toString() == text } }
    waitUntil("\"$text\" in a dialog", 30_000) { find() != null }
    find()!!.performClick()
}

/** The gateway stand-in's own answer to [name], for a test that wraps it. */
@Suppress("UNCHECKED_CAST")
fun gatewayAction(name: String) =
    (GatewayStub::class.java.getDeclaredField("ACTIONS").apply { isAccessible = true }.get(null) as Map<String, GatewayStub.Action>).getValue(name)

/** The settings database, Fetch with an AuthInfoProvider giving these values (token "": none sent), and the gateway stand-in started. */
fun startGateway(token: String = "t", userId: String = "1001", deviceId: String = "d") {
    val app = RuntimeEnvironment.getApplication()
    HLEnvironmentManagerModule.initDatabase(app)
    Fetch.init(app, Config().apply {
        authInfoProvider = object : AuthInfoProvider {
            override fun getToken() = token
            override fun getUserId() = userId
            override fun getDeviceId() = deviceId
        }
    })
    GatewayStub.start()
}

/** A stored session (token "t", guid "g"), Fetch sending it as user 1001, the gateway stand-in started and the push channel open. */
fun signInWithStoredToken() {
    val app = RuntimeEnvironment.getApplication()
    HLEnvironmentManagerModule.initDatabase(app)
    DBHelper.init(app)
    DBAccessor.getInstance().userAccessor.saveUserInfo("{\"token\":\"t\",\"guid\":\"g\"}")
    Fetch.init(app, Config().apply {
        authInfoProvider = object : AuthInfoProvider {
            override fun getToken() = "t"
            override fun getUserId() = "1001"
            override fun getDeviceId() = "d"
        }
    })
    GatewayStub.start()
    openPushChannel()
}

/**
 * The push (TCP) channel as the app opens it for the stored login once the install has its client id (given by
 * InitClientTask when phone state is granted), to the user environment's TCP host (the gateway stand-in's push side).
 */
fun openPushChannel() {
    val app = RuntimeEnvironment.getApplication()
    UserComponent.getInstance().userEnvironment.also { GatewayStub.pointApp() }
    // the first client id opens it (InitClientTask), a later start opens it with the one kept (SocketTask)
    if (ClientIdUtils.getClientId(app).isEmpty()) InitClientTask(app).run() else SocketTask.startSocket(app)
    waitUntil("the push channel open") { CKNetworking.getInstance().socketChannelManager.isOpen }
}

/** The live rooms' TCP receiver on this test's app, as a room's chat manager registers it once a process (so an earlier test's app may hold it). */
fun registerRoomTcpReceiver() {
    val app = RuntimeEnvironment.getApplication()
    if (shadowOf(app).registeredReceivers.none { it.broadcastReceiver is CatHouseTCPReceiver }) {
        BroadcastUtils.registerDefaultReceiver(app, CatHouseTCPReceiver())
    }
}

/** Logs phone in with the code the gateway stand-in sends, and stores the session as the app does; returns the login's data. */
fun logInThroughGateway(phone: String): JSONObject {
    GatewayStub.answer("""{"action":"user.account.sendCodeV3","mobile":"$phone"}""")
    val reply = JSONObject(GatewayStub.answer(
        """{"action":"pet.user.app.user.userLoginRegister","mobile":"$phone","code":"${AccountActions.sentCode(phone)}"}"""))
        .getJSONObject("data")
    RuntimeEnvironment.getApplication().saveLoginInfo(phone, JsonUtils.fromJson(reply.toString(), LoginInfo::class.java))
    DBAccessor.getInstance().userAccessor.saveUserInfo(reply.toString())
    return reply
}

/** The databases, Fetch sending the stored session's token (none until one is stored), and the gateway stand-in started. */
fun startGatewayForStoredSession() {
    val app = RuntimeEnvironment.getApplication()
    DBHelper.init(app)
    HLEnvironmentManagerModule.initDatabase(app)
    Fetch.init(app, Config().apply {
        authInfoProvider = object : AuthInfoProvider {
            override fun getToken() = DBAccessor.getInstance().userAccessor.token ?: ""
            override fun getUserId() = ""
            override fun getDeviceId() = ""
        }
    })
    GatewayStub.start()
}

/** startGatewayForStoredSession, then phone logged in through the gateway stand-in. */
fun signInThroughGateway(phone: String): JSONObject {
    startGatewayForStoredSession()
    return logInThroughGateway(phone)
}

/** The connectivity service reports a network with internet. */
fun connectInternet() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    })
}

/**
 * The device's GPS on and the app allowed to locate (as the portal does once the privacy statement is agreed, in the
 * foreground); the clock moved past the location SDK's 2 s interval, before which it hands on no fix. Returns the
 * device's location service, to see the SDK's requests and give it fixes.
 */
fun deviceWithGps(): ShadowLocationManager {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val device = shadowOf(app.getSystemService(LocationManager::class.java))
    device.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    com.cytavel.mapbundle.LocationManager.getInstance().updatePrivacy(app, true)
    BackgroundLocationManager.backgroundState = "1"
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    return device
}

/** A GPS fix as a device's receiver gives it (satellites in its extras, an altitude), which the location SDK takes for no mock. */
fun gpsFix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).also {
    it.latitude = latitude; it.longitude = longitude; it.accuracy = 8f; it.altitude = 12.0
    it.extras = Bundle().apply { putInt("satellites", 8) }
}
