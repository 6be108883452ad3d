package com.cytavel.userbundle.flutter

import android.app.Activity
import com.cytavel.router.HelloRouter

/** The wallet's Flutter top-up page, opened through the app router. */
const val FLUTTER_RECHARGE_PATH = "/flutter/wallet/recharge"

fun startFlutterRecharge(activity: Activity) {
    HelloRouter.openPath(activity, FLUTTER_RECHARGE_PATH)
}
