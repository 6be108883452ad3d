/*
 * Provides test fixtures for the block feed: sample video and live-stream URLs picked by position,
 * and a helper that stamps room entries with environment-dependent business ids and a fixed type
 * and block code.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.gateway.EnvironmentManger

class BlockTestUtils{

    companion object {

        val mp4UrlList = arrayListOf(
            "http://media.example/test/test.mp4",
            "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4",
            "http://vjs.zencdn.net/v/oceans.mp4",
            "https://media.w3.org/2010/05/sintel/trailer.mp4",
            "http://mirror.aarnet.edu.au/pub/TED-talks/911Mothers_2010W-480p.mp4",
            "http://vod.example/e77cef89243791581768898923/v.f1438647.mp4")

        val liveUrlList = arrayListOf(
            "http://live.example/live/3499012480575236688_1.flv",
            "http://live.example/live/4096110963337017916_1.flv",
            "http://live.example/live/3961597157373506824_1.flv",
            "http://live.example/live/4080683269008218911_1.flv")

        /**
         * The position is reduced modulo 4, so position 9 reads index 1, and a negative position
         * yields a negative index and throws.
         */
        fun getMp4Url(position: Int):String{
            return mp4UrlList[position % 4]
        }

        /**
         * This uses the same modulo-4 wrap as getMp4Url, which here covers all four live entries.
         */
        fun getLiveUrl(position: Int):String{
            return liveUrlList[position % 4]
        }

        fun fillBlockData(list: List<BlockRoomData>?) {

            // businessId 列表按当前环境选择
            var catBellList = arrayOf(1L)

            // Any environment name other than pro or fat keeps the single default id, so at most
            // one room is updated.
            if (EnvironmentManger.getInstance().getEnvName() == "pro") {
                catBellList = arrayOf(4033658668487943096L, 4033605273454071341L, 4033601734402053007L, 4033539474555504538L, 4033469071451121050L,
                    4032976009205348255L, 4032852176708213116L, 4032572419718345403L, 4032440925000627451L, 4032279812186840149L,
                    4031571967217271618L, 4031570558467947227L, 4031553516037715372L, 4031331689565788762L, 4031006715161755568L,
                    4030497057162341198L, 4030494308383271551L, 4030183318390648348L, 4030182115799804714L, 4029942903301706644L)
            }

            if (EnvironmentManger.getInstance().getEnvName() == "fat") {
                catBellList = arrayOf(
                    4042356806118801457L, 4039477082053411081L, 4039435850368418054L, 4039428188145713401L, 4039336585084272876L,
                    4015044249827935053L, 3985912001818263711L, 3949723568967254033L, 4042929479897055238L, 4042365361693655091L)
            }

            // Only min(list size, id count) rooms change: five rooms under fat get five ids, a
            // null list gives zero and changes nothing, and later rooms keep their values.
            for (i in 0 until minOf(list?.size ?: 0, catBellList.size)) {
                list?.get(i)?.apply {
                    businessId = catBellList[i].toString()
                    type = 3
                    blockCode = "6"
                }
            }

        }


    }

}
