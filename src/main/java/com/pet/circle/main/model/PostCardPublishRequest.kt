/*
 * Request sent under the action pet.ugc.app.feed.add, carrying a post's text, pictures or video,
 * tags, topics, an optional group share and the sender's position. The init block fills latitude
 * and longitude when the object is built, so any value a caller sets afterwards replaces them.
 */
package com.pet.circle.main.model

import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

// pet.ugc.app.feed.add
@ActionValue("pet.ugc.app.feed.add")
@JsonIgnoreProperties(ignoreUnknown = true)
class PostCardPublishRequest : BaseApiModel() {
    var userId: String? = null
    var content: String? = null
    var catHouseId: String = ""
    var contentType: Int = 0
    var pictures: ArrayList<PostCardPicModel>? = null
    var videos: PostCardVideoModel? = null
    var tags: ArrayList<Int>? = null
    var topicList: List<TopicInfo>? = null
    var isNewApi: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    /**
     * 社群分享结构体
     */
    var groupInfo: ChatShareData? = null

    //来源判断
    var sceneSource: Int? = null

    // 初始化执行
    init {
        // The coordinates come from the LocationManager instance at construction time, not when
        // the request is sent.
        val sLocationManager = LocationManager.getInstance()
        latitude = sLocationManager.getLatLng().latitude
        longitude = sLocationManager.getLatLng().longitude
        // catHouseId already starts empty, so it is still empty after init.
        catHouseId = ""
    }
}
