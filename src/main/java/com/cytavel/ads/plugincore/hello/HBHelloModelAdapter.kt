/*
 * Turns a raw ad segment map into a TemplateBean according to its template id, filling the fields
 * each template needs. getModelBean picks one builder per known id and falls back to a bare
 * TemplateBean for unknown or null ids. It then attaches the segment's ext usage scenario and
 * festival data, which are parsed independently of the template.
 */
package com.cytavel.ads.plugincore.hello

import com.cytavel.ads.dataservice.model.HBFestivalModel
import com.cytavel.ads.dataservice.model.HBSegmentExt
import com.cytavel.ads.dataservice.model.ImageBean
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.dataservice.model.VideoBean
import com.cytavel.ads.imodeladapter.IModelAdapter

object HBHelloModelAdapter : IModelAdapter {
    override fun getModelBean(templateId: String?, segment: Model?): TemplateBean {
        // For example "temp_gif" and "temp_img" both read only "img", while "temp_ai" and any
        // unrecognised id carry just the raw segment.
        val template = when (templateId) {
            "temp_img_text" -> getImageTextModel(segment)
            "temp_video" -> getVideoModel(segment)
            "temp_gif_json" -> getLottieModel(segment)
            "temp_compass" -> getComPassMode(segment)
            "temp_gif" -> getGifModel(segment)
            "temp_ai" -> getAIMode(segment)
            "temp_img" -> getImageModel(segment)
            else -> TemplateBean(segment)
        }
        template?.ext = getSegmentExt(segment)

        template?.festivalModel = getFestivalModel(segment)
        return template
    }

    /**
     * Returns null for a null or empty segment, or when "ext" is absent or not a map;
     * usageScenario is null when it is not a string.
     */
    private fun getSegmentExt(segment: Model?): HBSegmentExt? {
        if (segment.isNullOrEmpty()) {
            return null
        }
        val ext = segment?.get("ext") as? Map<*, *> ?: return null
        return HBSegmentExt().apply {
            usageScenario = ext["usageScenario"] as? String
        }
    }

    /**
     * 解析节日数据, 出错时返回 null
     */
    private fun getFestivalModel(segment: Model?): HBFestivalModel? {
        if (segment.isNullOrEmpty()) {
            return null
        }

        // Any exception while reading the data map becomes null, and missing fields become empty
        // strings rather than null; for example, a data map holding only usr_pub_nick_name yields
        // blank birth and create time.
        return try {
            val data =
                segment?.get("data") as? Map<*, *> ?: return null

            HBFestivalModel().apply {
                usr_pub_birth = data["usr_pub_birth"]?.toString().orEmpty()
                usr_pub_create_time = data["usr_pub_create_time"]?.toString().orEmpty()
                usr_pub_nick_name = data["usr_pub_nick_name"]?.toString().orEmpty()
            }
        } catch (ignore: Throwable) {
            null
        }
    }

    private fun getImageModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            image = ImageBean(segment?.get("img")?.toString())
        }
    }

    private fun getGifModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            image = ImageBean(segment?.get("img")?.toString())
        }
    }

    private fun getImageTextModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            title = segment?.get("main_title")?.toString()
            desc = segment?.get("second_title")?.toString()
            image = ImageBean(segment?.get("img")?.toString())
            // "ext" must be a map here or the cast throws; width and height are set only when
            // numeric and are truncated, so a w of 320.9 becomes 320.
            segment?.get("ext")?.let {
                ((it as Map<*, *>)["w"] as? Number)?.toInt()?.let { w -> image?.width = w }
                (it["h"] as? Number)?.toInt()?.let { h -> image?.height = h }
            }
        }
    }

    private fun getLottieModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            // "img_file" must be present and a String; otherwise the cast throws instead of
            // yielding a null image.
            image = ImageBean(segment?.get("img_file") as String)
        }
    }

    private fun getVideoModel(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            video = VideoBean(segment?.get("video")?.toString())
            // Applies the same width and height handling as the image-text template, but to the
            // video.
            segment?.get("ext")?.let {
                ((it as Map<*, *>)["w"] as? Number)?.toInt()?.let { w -> video?.width = w }
                (it["h"] as? Number)?.toInt()?.let { h -> video?.height = h }
            }
        }
    }

    private fun getComPassMode(segment: Model?): TemplateBean {
        return TemplateBean(segment).apply {
            title = segment?.get("main_title")?.toString()
        }
    }

    private fun getAIMode(segment: Model?): TemplateBean {
        return TemplateBean(segment)
    }
}
