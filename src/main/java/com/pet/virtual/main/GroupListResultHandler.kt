/*
 * Receives the user's group list as a map and builds the payload for the group choice dialog. It
 * tracks a show event, then either opens the dialog for more than one group or routes straight to
 * the single group's home page. The map is round-tripped through Gson into a typed result so the
 * list size and group id can be read.
 */
package com.pet.virtual.main

import com.google.gson.Gson
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.runDelayed
import com.pet.virtual.main.model.entity.QueryGroupListByUserIdResult

class GroupListResultHandler(private val fragment: PetUserCenterFragment) : (HashMap<String, Any>) -> Unit {

    override fun invoke(it: HashMap<String, Any>) {
        var json = HashMap<String, Any?>()
        // isSelf is 1 when the viewer is the page owner and 0 otherwise. The dialog payload
        // carries it alongside the raw list.
        if (fragment.mainUserID == fragment.targetUserID) {
            json["isSelf"] = 1
        } else {
            json["isSelf"] = 0
        }
        json["listInfo"] = it["list"]

        var dto: QueryGroupListByUserIdResult? = Gson().fromJson(Gson().toJson(it), QueryGroupListByUserIdResult::class.java)

        // The type argument is 1 only for a non-empty map holding two or more groups. For example,
        // two groups give 1 and one group gives 0.
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_mine_groupshow",
                "app_miaowa_mine_otherpage_show"
            ),
            hashMapOf(
                "other" to if (fragment.mainUserID == fragment.targetUserID) "0" else "1",
                "type" to if (it.isNotEmpty() && dto?.list?.size ?: 0 > 1) "1" else "0"
            )
        )

        // A null dto or list counts as size 0, so only two or more groups open the dialog. One
        // group falls to the routing branch, and so does a null list, whose groupId then falls
        // back to an empty string.
        if (dto?.list?.size ?: 0 > 1) {
            runDelayed {
                //显示选择列表弹框
                fragment.activity?.showPetUserJoinGroupAlart(json)
                PetUbt.trackClickHash(
                    PetClickEvent(
                        "miaowa_app_mine_groupclose_click",
                        "app_miaowa_mine_otherpage_click"
                    ),
                    hashMapOf(
                        "type" to "1",
                        "other" to if (fragment.mainUserID == fragment.targetUserID) "0" else "1"
                    )
                )
            }
        } else if (dto?.list?.isEmpty() != true) {
            HelloRouter.createPathRequest(
                fragment.context,
                "/pet/groupHome"
            ).putParam(
                "groupId",
                dto?.list?.get(0)?.groupId ?: ""
            )
                .putParam("source", "mine")
                .start()
        }
    }
}
