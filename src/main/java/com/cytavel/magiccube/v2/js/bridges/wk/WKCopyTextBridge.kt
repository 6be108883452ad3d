/*
 * Copies the content argument to the clipboard and reports success with no data; a null or blank
 * content gives error -1 instead.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.ext.e

class WKCopyTextBridge : ICardJSBridge {

    companion object {
        const val COPY_TEXT_NAME = "copyText"
    }

    override fun invoke(proto: IJSBridgeProto) {
        val param = proto.getString("content")
        if (param.isNullOrBlank()) {
            e("copyText() api 必须设置 content！")
            proto.error(-1, "复制失败!", null)
            return
        }
        // Uses the global starter context rather than the card's.
        UIUtils.copyToClipboard(MagicCube.starter.context, param)
        proto.success(null)
    }

    override fun onShow() {}
    override fun onHide() {}
    override fun onDestroy() {}
}
