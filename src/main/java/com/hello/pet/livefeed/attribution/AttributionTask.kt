/*
 * Gathers device and install details into one shared AttributionReqEntity and submits it through
 * AttributionNetClient. collect stores the context, runs each collector in a fixed order to fill
 * fields of that request, and then calls reportAttribution. Most collectors swallow their
 * exceptions, so a failed source leaves its field unset and the rest still run. requestImei and
 * readImei are separate entry points: they rely on collect having stored the context, and
 * requestImei must run before readImei because it sets telephonyManager.
 */
package com.hello.pet.livefeed.attribution

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.deviceinfo.util.SPHelper
import com.cytavel.networking.http.core.awaitHiResponse
import java.net.Inet4Address
import java.net.NetworkInterface
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class AttributionTask {

  companion object {
    private const val PERMISSION_REQUEST_CODE = 1
    private const val COLUMN_ENTER_AG_TIME = 1
    private const val COLUMN_INSTALLED_FINISH_TIME = 2
    private const val COLUMN_START_DOWN_TIME = 3
    private const val COLUMN_TRACK_ID = 4
    private const val EMPTY = ""
    private const val ATTRIBUTION_URI = "content://com.huawei.appmarket.commondata/item/5"
  }

  private var context: Context? = null
  private var packageName: String? = null
  private val request = AttributionReqEntity()
  private var telephonyManager: TelephonyManager? = null

  /**
   * A null context returns at once with nothing sent. The request object is never replaced, so a
   * second call overwrites the same fields and sends again.
   */
  fun collect(context: Context?) {
    if (context == null) return
    this.context = context
    packageName = this.context?.packageName
    collectAndroidId()
    collectAttributionInfo()
    collectOsVersion()
    collectAppVersion()
    collectUserAgent()
    collectIp()
    collectOaid()
    collectImei()
    collectClientId()
    reportAttribution()
  }

  private fun collectAndroidId() {
    request.androidid =
      Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
  }

  private fun collectImei() {
    request.imei = DeviceUtils.getImei(context!!)
  }

  private fun collectOsVersion() {
    request.osVersion = Build.VERSION.RELEASE
  }

  /**
   * Stores the integer versionCode as text; a failed package lookup leaves appVersion unset.
   */
  private fun collectAppVersion() {
    try {
      val manager = context!!.packageManager
      val info = manager.getPackageInfo(context!!.packageName, 0)
      val version = info.versionCode
      request.appVersion = version.toString()
    } catch (e: Exception) {
    }
  }

  /**
   * Builds a throwaway WebView only to read its default user agent string. Any exception leaves ua
   * unset.
   */
  private fun collectUserAgent() {
    try {
      if (context != null) {
        val userAgen = WebView(context!!).settings?.userAgentString
        request.ua = userAgen
      }
    } catch (e: Exception) {
    }
  }

  /**
   * Walks every interface and every address on it. Each non-loopback IPv4 address overwrites
   * request.ip, so the last one found is kept; for example, with addresses on wlan0 and then
   * rmnet0, rmnet0's address wins.
   */
  private fun collectIp() {
    try {
      val en = NetworkInterface.getNetworkInterfaces()
      while (en.hasMoreElements()) {
        val networkInterface = en.nextElement()
        val inetAddress = networkInterface.inetAddresses
        while (inetAddress.hasMoreElements()) {
          val address = inetAddress.nextElement()
          if (!address.isLoopbackAddress && address is Inet4Address) {
            request.ip = address.getHostAddress()
          }
        }
      }
    } catch (e: Exception) {
    }
  }

  /**
   * Queries the provider with the package name as the selection argument and reads only the first
   * row. Columns 1 to 3 fill the timing fields and column 4 holds the track id, read only when the
   * row has at least five columns. On an empty cursor getString throws, and the catch leaves the
   * fields unset; use closes the cursor either way.
   */
  private fun collectAttributionInfo() {
    val uri = Uri.parse(ATTRIBUTION_URI)
    val contentResolver = context!!.contentResolver
    var fromCursor = ""
    try {
      packageName = context!!.packageName
      val cursor =
        contentResolver.query(uri, null, null, arrayOf(packageName), null)
      cursor?.apply {
        use {
          moveToFirst()
          if (it.getColumnCount() > COLUMN_TRACK_ID) {
            request.enterAgTime = it.getString(1)
            request.installedFinishTime = it.getString(2)
            request.startDownTime = it.getString(3)
            fromCursor = it.getString(4)
          }
        }
      }
    } catch (e: Exception) {
    }

    // Keeps the track id only if it parses as a JSON object, storing it re-serialised by
    // JSONObject.
    if (!TextUtils.isEmpty(fromCursor)){
      try {
        request.trackId = JSONObject(fromCursor).toString()
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }
  }

  private fun collectOaid() {
    request.oaid = SPHelper.getDevcie(context!!)
  }

  private fun collectClientId() {
    request.clientId = ClientIdUtils.getClientId(context!!)
  }

  /**
   * launch returns at once, so the try covers only starting the coroutine and not the network
   * call.
   */
  fun reportAttribution() {
    try {
      GlobalScope.launch {
        AttributionNetClient.getAttributionService().submitAttribution(request).awaitHiResponse()
      }
    } catch (e: Exception) {
    }
  }

  /**
   * On Android 6 and later, a missing READ_PHONE_STATE grant triggers a prompt, which needs the
   * stored context to be an Activity. In that case the IMEI is not read here; the prompt's result
   * comes back to that Activity with PERMISSION_REQUEST_CODE.
   */
  fun requestImei() {
    telephonyManager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(
          context!!,
          Manifest.permission.READ_PHONE_STATE
        ) != PackageManager.PERMISSION_GRANTED
      ) {
        ActivityCompat.requestPermissions(
          context as Activity, arrayOf(Manifest.permission.READ_PHONE_STATE),
          PERMISSION_REQUEST_CODE
        )
      } else {
        readImei()
      }
    } else {
      readImei()
    }
  }

  /**
   * Overwrites any value collectImei stored. A SecurityException leaves request.imei unchanged.
   */
  @SuppressLint("MissingPermission")
  fun readImei() {
    // 拿到tm之后 我们就可以通过tm拿到Imei号等唯一数据
    try {
      var imei = telephonyManager!!.deviceId
      // Falls back to the MEID when deviceId is null, on Android 8 or later. telephonyManager must
      // already be set by requestImei.
      imei = if (imei == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephonyManager!!.getMeid() else imei
      request.imei = imei
    } catch (e: SecurityException) {
    }
  }
}
