/*
 * Reports a feed item's exposure to the recommendation trace manager when the exposure layout
 * calls show. Each report carries the item's position, its id, its topic ids as a JSON array
 * string, the tab, the exposure time, and a view type that depends on whether the author is the
 * current user.
 */
package com.pet.circle.main.adapter

import com.alibaba.fastjson.JSON
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.easy.expose.ExposureFrameLayout
import com.cytavel.easy.expose.IExposureCallback
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.utils.PetCircleUtils

internal class CircleExposeV2Callback(
    private val exposureLayout: ExposureFrameLayout,
    private val holder: PetCircleViewHolder,
    private val position: Int,
    private val dynamicId: String,
    private val topicIdList: List<String>,
    private val tabType: String,
    private val extraInfo: String
) : IExposureCallback {

    override fun show(exposeTime: Int) {
        Logger.debug("circleExposeV2---> exposeTime = $exposeTime")

        val userId = PetCircleUtils.userId(exposureLayout.context)
        // isSelf compares the holder's target user with the logged-in user, which picks the view
        // type sent below.
        val isSelf = holder.targetUserid == userId

        // When no trace manager exists for this ad source, the ?. call skips the report.
        PetRecTraceManager.getRecTraceManager(holder.adSource)
            ?.circleContentExposeV2(
                position.toString(),
                dynamicId,
                JSON.toJSONString(topicIdList),
                tabType,
                exposeTime.toString(),
                extraInfo,
                PetCircleUtils.getViewType(holder.circleType, isSelf),
                holder.mBelongTopIdId
            )
    }
}
