/*
 * Maps BluetoothAdapter state integers to a typed enum that state listeners receive.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.bluetooth.BluetoothAdapter

/**
 * 蓝牙状态枚举，封装了常见的蓝牙状态
 */
enum class ScanBluetoothState(val value: Int) {
    STATE_OFF(BluetoothAdapter.STATE_OFF),
    STATE_TURNING_ON(BluetoothAdapter.STATE_TURNING_ON),
    STATE_ON(BluetoothAdapter.STATE_ON),
    STATE_TURNING_OFF(BluetoothAdapter.STATE_TURNING_OFF);

    companion object {
        fun fromValue(value: Int): ScanBluetoothState {
            // Any unmatched integer falls back to STATE_OFF instead of failing.
            return values().firstOrNull { it.value == value } ?: STATE_OFF
        }
    }
}
