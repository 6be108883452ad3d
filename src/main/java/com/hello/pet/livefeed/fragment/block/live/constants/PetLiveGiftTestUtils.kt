/*
 * Builds in-memory sample data for the live gift UI without any server call: an empty chat message
 * item and a fixed list of gift DTOs. Both functions sit on a companion object, so they are called
 * on the class itself and keep no state. Each call creates new objects.
 */
package com.hello.pet.livefeed.fragment.block.live.constants

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.LiveRondaGiftDTOS

class PetLiveGiftTestUtils {

    companion object {

        /**
         * Returns a new default-constructed item on each call. No fields are set, so it holds
         * whatever defaults BlockChatMessageItemData defines.
         */
        fun createMessageItem(): BlockChatMessageItemData {
            return BlockChatMessageItemData()
        }

        /**
         * Returns a list of 106 gifts: six written out by hand, then 100 from the loop, since
         * 1..100 is inclusive. The return type allows null, but this code always returns the list.
         */
        fun getTestGifts(): List<LiveRondaGiftDTOS>? {

            val giftList = mutableListOf<LiveRondaGiftDTOS>()

            // Coin amounts are stored as display text with the unit included, not as numbers, and
            // every gift uses the same test icon.
            val gift01 = LiveRondaGiftDTOS()
            gift01.giftImage = PagAnimConstants.TEST_GIFT_ICON_URL
            gift01.giftName = "点赞"
            gift01.coinNumStr = "10枚爱心币"
            gift01.id = "11111"
            giftList.add(gift01)

            val gift02 = LiveRondaGiftDTOS()
            gift02.giftImage = PagAnimConstants.TEST_GIFT_ICON_URL
            gift02.giftName = "点赞"
            gift02.coinNumStr = "100枚爱心币"
            gift02.id = "11112"
            giftList.add(gift02)

            val gift03 = LiveRondaGiftDTOS()
            gift03.giftImage = PagAnimConstants.TEST_GIFT_ICON_URL
            gift03.giftName = "点赞"
            gift03.coinNumStr = "120枚爱心币"
            gift03.id = "11113"
            giftList.add(gift03)

            val gift04 = LiveRondaGiftDTOS()
            gift04.giftImage = PagAnimConstants.TEST_GIFT_ICON_URL
            gift04.giftName = "手套"
            gift04.coinNumStr = "210枚爱心币"
            gift04.id = "11114"
            giftList.add(gift04)

            val gift05 = LiveRondaGiftDTOS()
            gift05.giftImage = PagAnimConstants.TEST_GIFT_ICON_URL
            gift05.giftName = "点赞"
            gift05.coinNumStr = "90枚爱心币"
            gift05.id = "21111"
            giftList.add(gift05)

            val gift06 = LiveRondaGiftDTOS()
            gift06.giftImage = PagAnimConstants.TEST_GIFT_ICON_URL
            gift06.giftName = "点赞"
            gift06.coinNumStr = "10枚爱心币"
            // Unlike the first five, this gift and the 100 loop gifts never set id. They keep the
            // DTO's default value and cannot be told apart by id.
            giftList.add(gift06)

            for (giftIndex in 1..100) {
                val gift = LiveRondaGiftDTOS()
                gift.giftImage = PagAnimConstants.TEST_GIFT_ICON_URL
                gift.giftName = "点赞"
                gift.coinNumStr = "10枚爱心币"
                giftList.add(gift)
            }

            return giftList
        }
    }
}
