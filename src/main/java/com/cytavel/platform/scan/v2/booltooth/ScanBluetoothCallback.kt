/*
 * Events BluetoothManager sends about the tips popup and Bluetooth enabling.
 */
package com.cytavel.platform.scan.v2.booltooth

// 回调接口定义
interface ScanBluetoothCallback {
    fun onTipsDismissed()
    fun onBluetoothStateChanged(enabled: Boolean)
    fun onTipsShown()
    fun onBluetoothDeclined()
}
