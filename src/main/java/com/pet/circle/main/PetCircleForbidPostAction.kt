/*
 * Coroutine block that, when a JSON object is present, copies it into a HashMap and shows a
 * PetForbidPostAlert over the fragment's activity.
 */
package com.pet.circle.main

import com.hello.pet.support.alert.wukong.PetForbidPostAlert
import com.hello.pet.support.utils.JsonToMapUtil
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class PetCircleForbidPostAction(
    private val jsonObject: JSONObject?,
    private val fragment: PetCircleFragment
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        jsonObject?.let {
            val map = HashMap<String, Any>()
            map.putAll(JsonToMapUtil.toMap(it) as Map<String, Any>)
            // requireActivity throws if the fragment is detached by the time the block runs.
            PetForbidPostAlert(fragment.requireActivity(), map).show()
        }
    }
}
