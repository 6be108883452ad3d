package com.cytavel.platform.scan.v2.booltooth

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import com.cytavel.publicbundle.utils.SystemUtils

/** Whether the device has Bluetooth at all. */
fun isBluetoothSupported(context: Context): Boolean =
    context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) && SystemUtils.getBluetoothAdapter(context) != null

/** Whether Bluetooth is switched on. */
@SuppressLint("MissingPermission")
fun isBluetoothEnabled(context: Context): Boolean = SystemUtils.getBluetoothAdapter(context)?.isEnabled == true
