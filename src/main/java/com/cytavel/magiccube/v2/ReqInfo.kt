/*
 * Builds a ReqInfo from a URL and MagicInfo, using MagicInfo's scene and subScene. Each one that
 * is blank is filled from the URL's "scene" or "subScene" query parameter.
 */
package com.cytavel.magiccube.v2

import android.net.Uri
import com.cytavel.magiccube.utils.applyFallback
import com.cytavel.magiccube.v2.configs.MagicInfo

class ReqInfo {
    var url: String = ""
    var scene: String = ""
    var subScene: String = ""

    companion object {

        fun fromMagicInfo(url: String, magicInfo: MagicInfo): ReqInfo {
            var scene = magicInfo.scene
            var subScene = magicInfo.subScene
            // A blank URL or a parse error leaves parsed null, so both fallbacks are skipped and
            // blank values stay blank.
            val parsed: Uri? = try {
                if (url.isBlank())
                    null
                else
                    Uri.parse(url)
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }

            if (scene.isBlank()) {
                parsed?.apply {
                    applyFallback {
                        // A missing query parameter becomes an empty string, so scene never ends
                        // up null.
                        scene = getQueryParameter("scene") ?: ""
                    }
                }
            }

            if (subScene.isBlank()) {
                parsed?.apply {
                    applyFallback {
                        subScene = getQueryParameter("subScene") ?: ""
                    }
                }
            }

            return ReqInfo().also {
                it.url = url
                it.scene = scene
                it.subScene = subScene

            }
        }
    }
}
