/*
 * Tries a creative's deep link first, then its app's market page. It returns a LinkJumpResult
 * whose code tells which path worked or why none did. Exceptions from starting either are caught
 * into CODE_FAILED, not thrown.
 */
package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** Opens a creative's jump config: its deep link, else its app's store page. */
class HBAdsJumpHelper {

    class LinkJumpResult(val code: Int, val message: String) {
        /**
         * Only the two non-negative codes, deep link (0) and market (1), count as success.
         */
        fun hasSuccess() = code == CODE_DEEPLINK || code == CODE_MARKET
    }

    fun gotoJump(context: Context, creativeBean: HBAdCreativeBean): LinkJumpResult {
        val jumpConfig = creativeBean.ext?.jumpConfig ?: return LinkJumpResult(CODE_NO_CONFIG, "no jump config")
        val deeplink = jumpConfig.deeplinkUrl
        if (!deeplink.isNullOrBlank()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            jumpConfig.appPackage?.let { intent.setPackage(it) }
            // Only a deep link that some activity resolves is started; with appPackage set,
            // resolution is limited to that app. An unresolved link falls through to the market
            // path.
            if (intent.resolveActivity(context.packageManager) != null) {
                return try {
                    context.startActivity(intent)
                    LinkJumpResult(CODE_DEEPLINK, "deeplink")
                } catch (e: Exception) {
                    LinkJumpResult(CODE_FAILED, e.toString())
                }
            }
        }
        val appPackage = jumpConfig.appPackage
        if (!appPackage.isNullOrBlank()) {
            return try {
                OpenMarketHelper.open(context, appPackage, jumpConfig)
                LinkJumpResult(CODE_MARKET, "market")
            } catch (e: Exception) {
                LinkJumpResult(CODE_FAILED, e.toString())
            }
        }
        // This is reached when the deep link is blank or unresolved and there is no package; the
        // message may read "null" for a missing deep link.
        return LinkJumpResult(CODE_FAILED, "app not installed: $deeplink")
    }

    companion object {
        const val CODE_DEEPLINK = 0
        const val CODE_MARKET = 1
        const val CODE_FAILED = -1
        const val CODE_NO_CONFIG = -2
    }
}
