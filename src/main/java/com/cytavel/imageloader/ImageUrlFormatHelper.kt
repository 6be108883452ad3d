/*
 * Adds an x-oss-process query to http or https image addresses so the server resizes the image,
 * and in addProcessParams also converts it to webp and blurs it; addresses with other schemes come
 * back unchanged. formatForView chooses the size from the view and then calls addResizeParams.
 */
package com.cytavel.imageloader

import android.net.Uri
import android.widget.ImageView

object ImageUrlFormatHelper {
    /**
     * 显示格式化url，添加阿里云处理参数
     *
     * @param imageUri 图片所在地址
     * @param view     显示的imageView
     * @return uri
     */
    fun formatForView(imageUri: String, view: ImageView?): String {
        val formatUri: String
        if (null == view) {
            // With no view only a width is given, so w_ is used; the density is truncated first,
            // so a density of 2.75 gives 300 * 2 = 600.
            formatUri = addResizeParams(imageUri, 300 * ImageUtils.getDensity().toInt(), 0)
        } else {
            val params = view.layoutParams
            // Non-positive layout sizes such as match_parent fall back to 300 dp, so the height
            // here is always positive and the result always uses h_.
            formatUri = addResizeParams(imageUri,
                    if (params.width > 0) params.width else ImageUtils.dpToPx(300f),
                    if (params.height > 0) params.height else ImageUtils.dpToPx(300f))
        }
        return formatUri
    }

    /**
     * 添加缩放参数
     */
    fun addResizeParams(imageUri: String, width: Int, height: Int): String {
        val parse = Uri.parse(imageUri)
        if (!isHttpScheme(parse.scheme)) {
            return imageUri
        }
        var webpUrl: String
        val sbWebp = StringBuilder()
        val builder = parse.buildUpon()
        // Height wins over width; if neither is positive, the height falls back to 300 times the
        // truncated density.
        if (height > 0) {
            sbWebp.append("image/resize,h_$height")
        } else if (width > 0) {
            sbWebp.append("image/resize,w_$width")
        } else {
            sbWebp.append("image/resize,h_" + 300 * ImageUtils.getDensity().toInt())
        }
        builder.appendQueryParameter("x-oss-process", sbWebp.toString())
        webpUrl = builder.build().toString()
        return webpUrl
    }

    /**
     * 使用默认模糊参数添加处理参数
     */
    fun addDefaultProcessing(imageUri: String, width: Int, height: Int): String {
        return addProcessParams(imageUri, width, height, 2, 3)
    }

    /**
     * 添加缩放、webp格式及模糊处理参数
     */
    fun addProcessParams(imageUri: String, width: Int, height: Int, radius: Int, sigma: Int): String {
        val parse = Uri.parse(imageUri)
        if (!isHttpScheme(parse.scheme)) {
            return imageUri
        }
        var webpUrl: String
        val sbWebp = StringBuilder()
        val builder = parse.buildUpon()
        if (height > 0) {
            sbWebp.append("x-oss-process=image/resize,h_$height")
        } else if (width > 0) {
            sbWebp.append("x-oss-process=image/resize,w_$width")
        } else {
            sbWebp.append("x-oss-process=image/resize,h_" + 300 * ImageUtils.getDensity().toInt())
        }
        sbWebp.append("/format,webp")
                .append("/blur,r_$radius,s_$sigma")
        // Sets the whole raw query and replaces any existing one, whereas addResizeParams appends
        // an encoded parameter.
        builder.encodedQuery(sbWebp.toString())
        webpUrl = builder.build().toString()
        return webpUrl
    }

    private fun isHttpScheme(scheme: String?): Boolean {
        if (null == scheme) {
            return false
        }
        // The comparison is exact, so an upper-case scheme such as HTTP does not count as http.
        return scheme == "http" || scheme == "https"
    }
}
