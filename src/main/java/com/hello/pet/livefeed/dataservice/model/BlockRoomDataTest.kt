/*
 * Holds one feed block's room data, parsed by Jackson with unknown keys ignored, and turns its raw
 * type code into a block type for IBlockModel.
 */
package com.hello.pet.livefeed.dataservice.model

import com.hello.pet.livefeed.base.IBlockModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BlockRoomDataTest(
    var catHouseId: String = "",
    var businessId: String = "",
    var catHouseName: String = "",

    var blockCode: String = "",

    var type: Int = 0,
    var advertType: String = "",
    var streamLink: String = "",
    var streamIndex: Int = 0,
    var onlineNum: Int = 0,

    var advert: BlockAdvertData? = null,
    var messageList: ArrayList<BlockChatMessageItemDataTest>? = null
) : IBlockModel {

    override fun fetchBlockType(): Int {
        // Several raw codes merge here: 0 and 1 both give 0, 3 gives 1, 5 gives 4, and 4 or any
        // other code falls to 3.
        return when (type) {
            // 猫主题
            0, 1 -> 0

            // 星球主题
            2 -> 2

            // 养猫学校
            3 -> 1

            //商城主题
            5 -> 4

            // 未知
            else -> 3
        }
    }

    //这个数据是catHouseId 还是 businessID
    fun getLocalBlockId(): String {
        // Only type 1 returns catHouseId; any other type, 0 included, returns businessId.
        if (type == 1) {
            return catHouseId
        } else
            return businessId
    }

    fun copyStaticRoomData(from: BlockRoomDataTest) {
    }

}
