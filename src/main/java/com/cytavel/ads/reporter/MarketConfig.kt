package com.cytavel.ads.reporter

/** The app markets an ad's app is looked up in: market name to its app's package names. */
internal fun createMarketMap(): HashMap<String, MutableList<String>> = hashMapOf(
    "huawei" to mutableListOf("com.huawei.appmarket"),
    "honor" to mutableListOf("com.hihonor.appmarket"),
    "mi" to mutableListOf("com.xiaomi.market"),
    "oppo" to mutableListOf("com.heytap.market", "com.oppo.market"),
    "vivo" to mutableListOf("com.bbk.appstore"),
    "tencent" to mutableListOf("com.tencent.android.qqdownloader")
)

/** The order markets are tried in: the phone makers' own first. */
internal fun createPriorityMarkets(): ArrayList<String> = arrayListOf("huawei", "honor", "mi", "oppo", "vivo", "tencent")
