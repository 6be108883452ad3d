/*
 * Builds image URLs carrying an x-oss-process query for resizing, quality and output format. Both
 * functions check the URL by substring and only append parameters, never rewriting ones already
 * present.
 */
package com.hello.pet.support.utils

class PetOssUtils {

    companion object {

        /**
         * With no existing processing and no positive size, the URL comes back unchanged. Example:
         * "a.jpg", width 200 gives
         * "a.jpg?x-oss-process=image/resize,w_200,f_mfit/auto-orient,1/quality,q_80/format,webp".
         */
        fun buildResizedImageUrl(
            url: String,
            width: Int = 0,
            height: Int = 0,
            preferJpg: Boolean = false,
        ): String {
            // GIFs keep their source format unless JPG is preferred
            val format =
                if (url.contains(".gif")) if (preferJpg) "jpg" else "src"
                else "webp"
            // For an existing process chain, only missing steps are added, and auto-orient is not
            // added. Example: "a.jpg?x-oss-process=image/resize,w_100" with width 200 keeps its
            // resize and gains "/quality,q_80/format,webp".
            if (url.contains("x-oss-process")) {
                var additionalUrl = ""
                if (!url.contains("resize")) {
                    additionalUrl = if (width > 0 && height > 0) {
                        "/resize,w_$width,h_$height,f_mfit"
                    } else if (width > 0) {
                        "/resize,w_$width,f_mfit"
                    } else if (height > 0) {
                        "/resize,h_$height,f_mfit"
                    } else {
                        ""
                    }
                }
                if (!url.contains("quality")) {
                    additionalUrl += "/quality,q_80"
                }
                if (!url.contains("format")) {
                    additionalUrl += "/format,$format"
                }
                return "$url$additionalUrl"
            }
            return if (width > 0 && height > 0) {
                "$url?x-oss-process=image/resize,w_$width,h_$height,f_mfit/auto-orient,1/quality,q_80/format,$format"
            } else if (width > 0) {
                "$url?x-oss-process=image/resize,w_$width,f_mfit/auto-orient,1/quality,q_80/format,$format"
            } else if (height > 0) {
                "$url?x-oss-process=image/resize,h_$height,f_mfit/auto-orient,1/quality,q_80/format,$format"
            } else {
                url
            }
        }

        /**
         * With defaults, "b.png" becomes
         * "b.png?x-oss-process=image/resize,w_80,h_80,f_mfit/auto-orient,1/quality,q_80/format,jpg";
         * if processing is already present, only a missing format is appended.
         */
        fun buildImageUrlWithFormat(url: String = "", width: Int? = 80, height: Int? = 80, format: String? = "jpg"): String {
            if (url.contains("x-oss-process")) {
                return url + (if (!url.contains("format")) "/format,$format" else "")
            }
            return url + "?x-oss-process=image/resize,w_$width,h_$height,f_mfit/auto-orient,1/quality,q_80/format,$format"
        }
    }
}
