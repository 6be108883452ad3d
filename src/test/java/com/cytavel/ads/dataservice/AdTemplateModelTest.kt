/*
 * Parses one unit's JSON through JsonUtils into HBAdSourcesBean and reads each creative's
 * modeSegment. The video creative takes its width and height from the ext w and h, 720 and 1280.
 * The image-text creative takes its title from main_title.
 */
package com.cytavel.ads.dataservice

import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/** A unit's creatives as the ads server sends them build their templates' data. */
class AdTemplateModelTest {
    @Test
    fun videoAndImageTextCreativesTakeTheirSizeFromExt() {
        val unit = JsonUtils.fromJson("""{"impid":"u-1","creative":[
            {"templateId":"temp_video","segment":{"video":"https://ads.example/v.mp4","ext":{"w":720,"h":1280,"usageScenario":"home"}}},
            {"templateId":"temp_img_text","segment":{"img":"https://ads.example/p.png","main_title":"猫粮","ext":{"usageScenario":"home"}}}]}""",
            HBAdSourcesBean::class.java)!!
        // modeSegment is read from the parsed creative, though no key of that name appears in the
        // JSON.
        val video = unit.creative!![0].modeSegment.video!!
        assertEquals(listOf(720, 1280), listOf(video.width, video.height))
        assertEquals("猫粮", unit.creative!![1].modeSegment.title)
    }
}
