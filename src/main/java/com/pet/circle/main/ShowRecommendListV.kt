/*
 * Renders the "no follow" recommendation list. Each Record is flattened into a string map, the
 * maps are bundled with the viewer's user id, and the result goes to a MagicBoxLayout that loads a
 * template URL from PetAlertPreload under the key "pet_mine_recommand_list". URLs the layout
 * reports back are sent to RecommendResultCodeLogger, and the load's result code is logged.
 */
package com.pet.circle.main

import android.view.View
import com.hello.pet.R
import com.hello.pet.support.alert.PetAlertPreload
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.entity.Record
import com.pet.circle.main.utils.PetCircleUtils

internal suspend fun PetCircleFragment.showRecommendListV(records: List<Record>) {
    records.let {
        //组装数据
        val dataList = mutableListOf<Map<String, String>>()
        // Each field goes through a string template, so a null field arrives as the text "null"
        // rather than being left out.
        it.forEach {
            dataList.add(
                mapOf(
                    "userId" to "${it.userId}",
                    "avatar" to "${it.avatar}",
                    "nickname" to "${it.nickname}",
                    "status" to "${it.status}",
                    "dynamicInfo" to "${it.dynamicInfo}",
                    "fans" to "${it.fans}",
                    "likes" to "${it.likes}",
                    "feedNum" to "${it.feedNum}"
                )
            )
        }
        //map数据
        val paramMap = hashMapOf<String, Any>()
        // The "userID" key is added only while the fragment has a context. A detached fragment
        // sends the records without it.
        context?.let {
            paramMap.put("userID", "${PetCircleUtils.userId(it)}")
        }
        paramMap["records"] = dataList

        val listUrl =
            PetAlertPreload.getInstance().getUrl("pet_mine_recommand_list")

        // The layout is found inside the included no-follow view. If either lookup fails, lView is
        // null.
        val lView =
            mRootView
                ?.findViewById<View>(R.id.include_no_follow_layout)
                ?.findViewById<MagicBoxLayout>(R.id.magic_layout)

        // When lView is null the load is skipped, and the logged resultCode is null.
        val resultCode = lView?.loadWithStyleUrl(listUrl, paramMap, urlHandler = RecommendResultCodeLogger)
        Logger.debug("circle--> resultCode=${resultCode}")
    }
}
