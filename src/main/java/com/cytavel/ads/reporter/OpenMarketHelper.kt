package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.ads.dataservice.model.HBJumpConfig

object OpenMarketHelper {

    private val marketMap: HashMap<String, MutableList<String>> by lazy { createMarketMap() }

    private val priorityMarkets: ArrayList<String> by lazy { createPriorityMarkets() }

    fun open(
        context: Context,
        appPkg: String,
        jumpConfig: HBJumpConfig
    ) {
        // 查找已安装的应用市场：marketName 为应用市场名，marketPkg 为应用市场包名
        var marketName = ""
        var marketPkg = ""
        // The label lets the inner `break` leave both loops at the first installed package, so the
        // order of `priorityMarkets` decides which store wins when several are installed.
        markets@ for (market in priorityMarkets) {
            val pkgs = marketMap[market] ?: continue
            for (pkg in pkgs) {
                try {
                    // `getPackageInfo` throws when the package is not installed; the catch logs it
                    // and moves on to the next candidate package.
                    val info = context.packageManager.getPackageInfo(pkg, 0)
                    if (info != null) {
                        marketName = market
                        marketPkg = pkg
                        break@markets
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        val marketUrl = jumpConfig.marketUrl
        if (marketName.isNotBlank() && marketPkg.isNotBlank()) {  //应用市场安装包包名
            // "mi" is the only market name for which the custom `marketUrl` is used.
            if (marketName == "mi") {
                if (!marketUrl.isNullOrBlank()) {
                    try {
                        openMarketByUri(context, marketUrl, marketPkg)
                        return
                    } catch (e: Throwable) {
                        // 打开失败时走下方的默认跳转
                    }
                }

            }
            openMarketDefault(context, appPkg)
        } else {
            openMarketDefault(context, appPkg)
        }
    }

    /**
     * 跳转到应用市场的应用详情页
     *
     * @param pkg       应用包名
     * @param marketPkg 应用市场的包名
     */
    private fun openMarketDefault(context: Context, pkg: String, marketPkg: String? = null) {
        val uri = Uri.parse("market://details?id=$pkg")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        //如果指定了应用市场
        if (!marketPkg.isNullOrBlank()) {
            intent.setPackage(marketPkg)
        }
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * Launch exceptions are not caught here; `open` relies on them to fall back to the default
     * jump.
     */
    private fun openMarketByUri(context: Context, uriStr: String?, marketPkg: String) {
        val uri = Uri.parse(uriStr)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        //如果指定了应用市场
        if (!marketPkg.isNullOrBlank()) {
            intent.setPackage(marketPkg)
        }
        intent.data = uri
        context.startActivity(intent)
    }
}
