/*
 * Decides from an A/B test result whether the invite block keeps its display flag, then hands the
 * data to the fragment to render. The flag stays as it came only when the result carries the
 * expected version ID and the channel and version arguments do not both match the current build.
 * Every other case forces display to false. In host mode the payload also gets the coin red point
 * and the main user id before rendering.
 */
package com.pet.virtual.main

import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.pet.virtual.main.service.model.PetUserInfo

class InviteDisplayResultHandler(
    private val data: HashMap<String, Any>,
    private val curChannel: String,
    private val curVersion: String,
    private val fragment: PetUserCenterFragment,
    private val info: PetUserInfo,
    private val magicInfo: MagicInfo,
    private val layout: MagicBoxLayout?
) : (AbTestResult) -> Unit {
    override fun invoke(abTestResult: AbTestResult) {
        // rebuild starts true only for the expected version ID, so any other result falls straight
        // through to display = false.
        var rebuild = if (abTestResult.versionID == "202311120157205275") {
            true
        } else {
            false
        }
        if (abTestResult.versionID == "202311120157205275") {
            Logger.warn("data display 1- > " + data["display"] + " --curChannel " + curChannel + "--curVersion " + curVersion)
            val channelData = abTestResult.versionArgs?.get("channel") ?: ""//异常字段值应回退
            Logger.warn("data display 1-1- >channelData-" + channelData + "---display-- " + data["display"] + " --curChannel " + curChannel + "--curVersion " + curVersion)
            // Matching is by substring. A channel argument "a,b" contains curChannel "a", so the
            // argument stored under key "a" is then checked the same way against curVersion.
            // Missing arguments become empty strings.
            if (channelData.contains(curChannel)) {//当前渠道包含在abtest中，检查当前版本是否匹配
                Logger.warn("data display 2- > " + data["display"] + " --curChannel " + curChannel + "--curVersion " + curVersion)
                val version = abTestResult.versionArgs?.get(curChannel) ?: ""
                Logger.warn("data display 2-2- >version --" + version + "-- " + data["display"] + " --curChannel " + curChannel + "--curVersion " + curVersion)
                if (version.contains(curVersion)) {
                    Logger.warn("data display 3- > " + data["display"] + " --curChannel " + curChannel + "--curVersion " + curVersion)
                    rebuild = false
                }
            }
        }
        if (!rebuild) {
            //检查是否显示七巧板
            data["display"] = false
            Logger.warn("data display 4- > " + data["display"] + " --curChannel " + curChannel + "--curVersion " + curVersion)
        }
        Logger.warn("data display 5- > " + data["display"] + " --curChannel " + curChannel + "--curVersion " + curVersion)

        if (fragment.isHostMode) {
            // A missing coin red point is sent as 0.
            data["coinRedPoint"] = info.coinRedPoint ?: 0
            data["userId"] = fragment.mainUserID
        }
        fragment.showLoveMoneyDsl(
            data,
            magicInfo,
            layout
        )
    }
}
