/*
 * Bluetooth state broadcast receiver, registered on the given context only while it has listeners,
 * passing each decoded state to them.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tells its listeners each Bluetooth adapter state change; registered with the application while
 * it has listeners.
 */
class ScanBluetoothStateReceiver(private val context: Context) : BroadcastReceiver() {
    private val listeners = mutableListOf<(ScanBluetoothState) -> Unit>()

    fun addListener(listener: (ScanBluetoothState) -> Unit) {
        // Registers once, on the first listener.
        if (listeners.isEmpty()) context.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: (ScanBluetoothState) -> Unit) {
        // Unregisters only when this call removed a listener and left none; listeners match by
        // equality, usually the same function instance that was added.
        if (listeners.remove(listener) && listeners.isEmpty()) context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val state = ScanBluetoothState.fromValue(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        // Iterates a copy so a listener can remove itself during the callback.
        listeners.toList().forEach { it(state) }
    }
}
