/*
 * Groups analytics calls for the friends page into expose, click and page-visit singletons that
 * keep no state, so they can be called in any order. Button exposures build an ExposeEvent
 * directly and send it through HiUBT's shared instance. Challenge, comment and page events go
 * through PetUbt helpers with a map of string business fields. Null ids are sent as empty strings.
 */
package com.pet.circle.main.ubt

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.PetCircleUtils

object PetCircleHomeUbt {

    object Expose {
        // 点赞按钮曝光
        fun starExpose(maps: HashMap<String, String>) {
            val hiUbtEvent = ExposeEvent("miaowa"
                    , "miaowa_app_friends", "miaowa_app_friends_click_thumbsup", "miaowa_app_friends_click_thumbsup", 1)
            // Only this exposure passes a caller-supplied map as business info, so any extra
            // fields come from the caller.
            hiUbtEvent.putAllBusinessInfo(maps)
            HiUBT.getInstance().track(hiUbtEvent)
        }


        // 评论按钮曝光
        fun commentExpose() {
            // No business info is attached, so the event carries only its page and event codes.
            val hiUbtEvent = ExposeEvent("miaowa"
                    , "miaowa_app_friends", "miaowa_app_friends_click_comment", "miaowa_app_friends_click_comment", 1)
            HiUBT.getInstance().track(hiUbtEvent)
        }

        // 发布按钮曝光
        fun publishExpose() {
            val hiUbtEvent = ExposeEvent("miaowa"
                    , "miaowa_app_friends", "miaowa_app_friends_click_publish", "miaowa_app_friends_click_publish", 1)
            // An empty map is attached, so no business fields are added.
            hiUbtEvent.putAllBusinessInfo(hashMapOf<String, String>())
            HiUBT.getInstance().track(hiUbtEvent)
        }


        /**
         * miaowa_app_friends_content_challengetopic_expo topicId、businessId
         */
        fun trackExposeChallenge(entity: PetCircleFeedListRecord) {
            // Feeds without a challenge topic send no exposure, and a null feed id or topic id is
            // sent as an empty string.
            if (entity.challengeTopic != null) {
                PetUbt.trackExposeHash(
                        PetExposeEvent("miaowa_app_friends", "miaowa_app_friends_content_challengetopic_expo")
                        , hashMapOf(
                        "businessId" to (entity.id ?: "")
                        , "topicId" to (entity.challengeTopic?.id ?: "")
                )
                )
            }
        }
    }

    object Click {
        // 发起挑战按钮点击
        // miaowa_app_friends_content_challengetopic_click topicId、businessId
        fun trackClickChallenge(record: PetCircleFeedListRecord) {
            // Unlike the exposure, this click is sent even when the record has no challenge topic,
            // and topicId is then an empty string.
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_challengetopic_click", "miaowa_app_friends")
                    , hashMapOf(
                    "businessId" to (record.id ?: "")
                    , "topicId" to (record.challengeTopic?.id ?: "")
            )
            )
        }

        // 评论提交点击上报
        fun trackClickCommentPublish(typeStr: String, postsId: String, extraInfo: String, topicIdListJson: String?, circleType: Int, isHost: Boolean) {
            // view_type is computed from the circle type and the isHost flag, and a null
            // topic-list JSON becomes an empty string.
            PetUbt.trackClickHash(
                    PetClickEvent("miaowa_app_friends_content_comment_submit", "miaowa_app_friends")
                    , hashMapOf(
                    "comment_type" to typeStr//评论类型
                    , "businessId" to postsId //动态id
                    , "extra_info" to extraInfo //附加信息
                    , "topicId" to (topicIdListJson ?: "") //话题id集合
                    , "view_type" to PetCircleUtils.getViewType(circleType, isHost)
            )
            )
        }
    }

    object Page {

        // 资讯列表页面进入与离开
        fun infoListPageIn(type: String) {
            // The page-in and page-out events use the same page code and the same typeCode key, so
            // an entry and its exit carry matching type values.
            PetUbt.trackPageHash(PetPageEvent("miaowa_app_friends")
                    , hashMapOf("typeCode" to type))
        }

        fun infoListPageOut(type: String) {
            // Called with the same type string that was passed to infoListPageIn, so the exit
            // event's typeCode matches the entry event's.
            PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_friends")
                    , hashMapOf("typeCode" to type))
        }


    }
}
