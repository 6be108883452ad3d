/*
 * Holds one message sent in a cat house chat: the constructor picks the block, the target house
 * and the message kind, and the mutable properties carry that kind's payload. Jackson ignores
 * unknown JSON fields when reading it.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import java.util.ArrayList
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.chat.sendMessage")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseSendMessageRequest(
    var blockType: Int = 1,
    var catHouseId: String = "",
    var type: Int = TYPE_TOUWEI
) : PetLiveFeedApiModel() {
    var feedQuantity: Int = 0

    var isHidden: Boolean = false

    //消息接收者是否屏蔽该消息的用户
    var isShielding: Boolean = false

    /**
     * 媒体信息
     */
    var mediaInfo: MsgMediaInfo? = null

    var unExposureCatHouseIds:ArrayList<String>? = null
    var uuid: String? = null
    var message: String = ""
    var imgPath: String = ""
    var blockCode: Int = 1
    var voicePath = ""
    var userId: String = ""
    var deviceId: String = ""
    /**
     * Both coordinates are read from PetLocationCache once, when the object is built, not when it
     * is sent.
     */
    var latitude: String? = PetLocationCache.getLatitude()
    var longitude: String? = PetLocationCache.getLongitude()

    /**
     * Codes for type; 9 is skipped.
     */
    companion object {
        const val TYPE_TOUWEI = 1
        const val TYPE_TEXT = 2
        const val TYPE_MIAOYU = 3
        const val TYPE_ENTER_ROOM = 4
        const val TYPE_EXIT_ROOM = 5
        const val TYPE_XI = 6
        const val TYPE_FINISH_TASK = 7
        const val TYPE_REWARD = 8
        const val TYPE_FREEZE = 10
    }
}
