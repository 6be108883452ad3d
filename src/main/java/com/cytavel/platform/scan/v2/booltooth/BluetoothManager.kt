/*
 * Drives a two-step prompt that asks the user to turn on Bluetooth for scanning. showTips drops a
 * tips popup under an anchor view. Tapping it opens a second confirm/cancel popup, and confirming
 * runs tryEnableBluetooth. That either enables the adapter directly (after runtime permissions on
 * Android 12+) or falls back to the system enable dialog. Results arrive through onActivityResult
 * or a one-shot state listener, and all go to onEnableResult, which reports to the single stored
 * ScanBluetoothCallback; hosts must forward onActivityResult and call release.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.hello.pet.R
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.SystemUtils
import com.yanzhenjie.permission.AndPermission

class BluetoothManager(val application: Application) {
    companion object {
        /**
         * Request code for the system enable dialog; onActivityResult reacts only to this value,
         * so the host must pass results through unchanged.
         */
        const val REQUEST_CODE_ENABLE_BLUETOOTH = 1000
    }
    /**
     * Created with the application at construction; every state listener, including the internal
     * one below, is added to and removed from it.
     */
    private var stateReceiver: ScanBluetoothStateReceiver? = ScanBluetoothStateReceiver(application)
    /**
     * One-shot listener armed by enableAdapter: the first state event counts as success unless it
     * is STATE_TURNING_OFF (so STATE_TURNING_ON reports true), then it clears enableRequested and
     * removes itself.
     */
    private val bluetoothStateListener = object : (ScanBluetoothState) -> Unit {
        override fun invoke(state: ScanBluetoothState) {
            onEnableResult(state != ScanBluetoothState.STATE_TURNING_OFF)
            enableRequested = false
            unregisterStateListener(this)
        }
    }
    private var tipsPopup: PopupWindow? = null
    private var openBluetoothPopup: PopupWindow? = null
    private var callback: ScanBluetoothCallback? = null
    /**
     * Stops bluetoothStateListener from being registered twice while an enable() call is pending;
     * only that listener resets it.
     */
    var enableRequested = false

    fun showTips(
        activity: Activity,
        anchor: View,
        text: String?,
        callback: ScanBluetoothCallback?
    ) {
        // The callback is replaced on every call, but the popups are built once, so the text,
        // activity and anchor from the first call stay in use afterwards.
        this.callback = callback
        if (tipsPopup == null) {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.scan_bluetooth_tips, null)
            val tipsTv = contentView.findViewById<TextView>(R.id.tipsTv)
            tipsTv.text = if (text.isNullOrEmpty()) tipsTv.context.getString(R.string.scan_bluetooth_tips_default) else text
            val contentView_ = contentView.findViewById<ViewGroup>(R.id.contentView)
            contentView_.setOnClickListener {
                showOpenBluetoothPopup(activity, anchor, contentView, it)
            }
            tipsPopup = createPopup(contentView)
            tipsPopup?.setOnDismissListener {
                this.callback?.onTipsDismissed()
            }
        }
        // A finishing activity is only logged and skipped, and no callback fires in that case.
        if (tipsPopup?.isShowing == false) {
            if (activity.isFinishing) {
                HiUBT.getInstance().track(
                    CustomUbtEvent("show_bluetooth_tips_pop", "scan_bluetooth_exception")
                        .putBusinessInfo("activity", activity.javaClass.canonicalName
                            ?: "className")
                )
                return
            }
            // onTipsShown is sent before showing; if showing throws, onTipsDismissed balances it.
            this.callback?.onTipsShown()
            try {
                tipsPopup?.showAsDropDown(anchor)
            } catch (e: Exception) {
                this.callback?.onTipsDismissed()
            }
        }
    }

    /**
     * Full-width, content-height, non-focusable popup with a transparent background that may draw
     * outside the window bounds; both popups use it.
     */
    private fun createPopup(contentView: View): PopupWindow {
        return PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            isClippingEnabled = false
            animationStyle = 0
            isOutsideTouchable = false
            isFocusable = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun createOpenBluetoothView(activity: Activity):View{
        val contentView = LayoutInflater.from(activity).inflate(R.layout.scan_view_open_bluetoolth, null)
        contentView.findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            dismissPopup(openBluetoothPopup)
            tryEnableBluetooth(activity)
        }
        contentView.findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            callback?.onBluetoothDeclined()
            dismissPopup(openBluetoothPopup)
        }
        return contentView
    }

    /**
     * Any exception from ensureBluetoothEnabled is logged, and recovery then depends on the remote
     * flag and the API level.
     */
    private fun tryEnableBluetooth(activity: Activity){
        try {
            ensureBluetoothEnabled(activity)
        }catch (e:Exception){
            HiUBT.getInstance().track(CustomUbtEvent(e.message,"scan_exception"))
            // When the config flag is off, the failure ends here with no callback.
            if(!isPermissionOptEnabled()) return
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // On Android 12+ only a message containing "Permission" (any case) leads to a
                // toast and onBluetoothDeclined; other errors end with no callback.
                if (e.message?.contains("Permission", true) == true) {
                    Toast.makeText(activity,"请先确认已经在设置中心打开蓝牙权限!",Toast.LENGTH_LONG).show()
                    callback?.onBluetoothDeclined()
                }
            }else{
                // Below Android 12 the fallback is the system enable dialog, answered through
                // onActivityResult.
                requestEnableBluetooth(activity)
            }
        }
    }

    private fun isPermissionOptEnabled():Boolean{
        // Reads scan_permission_opt from the Platform namespace, defaulting to true and treating a
        // null value as true.
        return ConfigCenterManager.getInstance().getNamespace("Platform").getValue("scan_permission_opt", true) ?: true
    }

    private fun ensureBluetoothEnabled(activity: Activity){
        val context: Context = activity
        val blueToothAdapter = SystemUtils.getBluetoothAdapter(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Both CONNECT and SCAN must be granted; if either is missing, both are requested
            // together.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                AndPermission.with(context).runtime().permission(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
                    .onGranted {
                        // After a grant the adapter is enabled without first checking isEnabled.
                        enableAdapter(blueToothAdapter)
                    }
                    .onDenied {
                        callback?.onBluetoothDeclined()
                    }
                    .start()
            } else {
                // An adapter that is already enabled skips enable() and reports success at once.
                if (!blueToothAdapter.isEnabled) {
                    enableAdapter(blueToothAdapter)
                } else {
                    onEnableResult(true)
                }
            }
        } else {
            if (!blueToothAdapter.isEnabled) {
                enableAdapter(blueToothAdapter)
            } else {
                onEnableResult(true)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun enableAdapter(adapter: BluetoothAdapter){
        // The return value of enable() is not read; the outcome reaches the callback through the
        // state listener registered below.
        adapter.enable()
        if(!enableRequested){
            enableRequested = true
            registerBluetoothStateListener(listener = bluetoothStateListener)
        }
    }



    @SuppressLint("QueryPermissionsNeeded")
    private fun requestEnableBluetooth(activity: Activity){
       activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_ENABLE_BLUETOOTH);
    }

    private fun dismissPopup(popup: PopupWindow?){
        if (popup != null && popup.isShowing) {
            try {
                popup.dismiss()
            }catch (e:Exception){
                HiUBT.getInstance().track(CustomUbtEvent(e.message,"scan_exception"))
            }
        }
    }

    /**
     * The host activity's own onActivityResult must call this; other request codes are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (REQUEST_CODE_ENABLE_BLUETOOTH == requestCode) {
            onEnableResult(Activity.RESULT_OK == resultCode)
        }
    }

    /**
     * Only a positive result dismisses the tips popup; a negative one leaves it showing and only
     * notifies.
     */
    private fun onEnableResult(enable:Boolean){
        if (enable) {
            dismissPopup(tipsPopup)
            callback?.onBluetoothStateChanged(true)
        } else {
            callback?.onBluetoothStateChanged(false)
        }
    }

    private fun showOpenBluetoothPopup(
        activity: Activity,
        anchor: View,
        contentView: View,
        it: View
    ) {
        if (openBluetoothPopup == null) {
            openBluetoothPopup = createPopup(createOpenBluetoothView(activity))
        }
        if (openBluetoothPopup?.isShowing == false) {
            if (activity.isFinishing) {
                HiUBT.getInstance().track(
                    CustomUbtEvent("open_bluetooth_pop", "scan_bluetooth_exception")
                        .putBusinessInfo("activity", activity.javaClass.canonicalName
                            ?: "className")
                )
                return
            }
            try {
                // The confirm popup sits below the anchor, pushed down by 51dp converted to
                // pixels; show failures are swallowed with no callback.
                openBluetoothPopup?.showAsDropDown(
                    anchor,
                    0,
                    DeviceUtil.dip2px(
                        contentView.context,
                        51F
                    )
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Dismisses both popups and drops the callback; the popup objects stay cached and a later
     * showTips reuses them.
     */
    fun release() {
        // 清理资源
        dismissPopup(tipsPopup)
        dismissPopup(openBluetoothPopup)
        callback = null
    }

    /**
     * With an owner, the listener is also removed when the added SimpleLifecycleObserver invokes
     * its lambda; without one, the caller must unregister it.
     */
    fun registerBluetoothStateListener(owner: LifecycleOwner? = null, listener : (ScanBluetoothState)->Unit){
        owner?.lifecycle?.addObserver(SimpleLifecycleObserver {
            unregisterStateListener(listener)
        })
        stateReceiver?.addListener(listener)
    }

    fun unregisterStateListener(listener : (ScanBluetoothState) ->Unit){
        stateReceiver?.removeListener(listener)
    }

    fun dismissTips(context: Context?) {
        val popup = tipsPopup
        if (popup != null && shouldDismissTips(context)) {
            dismissPopup(popup)
        }
    }

    /**
     * False for a null context; true when isBluetoothSupported is false; otherwise the result of
     * isBluetoothEnabled.
     */
    fun shouldDismissTips(context: Context?): Boolean {
        if (context == null) return false
        val supported = isBluetoothSupported(context)
        if (supported) {
            return isBluetoothEnabled(context)
        }
        return true
    }
}
