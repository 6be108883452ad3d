/*
 * Request model for the announcement notice list action; the area and city codes are read from the
 * location manager when the object is constructed.
 */
package com.cytavel.library.announcement.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "user.notice.announcementNoticeList")
class AnnouncementRequest : BaseApiModel() {

    var noticeType = 0

    var adcode: String? = LocationManager.getInstance().adCode

    var cityCode: String? = LocationManager.getInstance().cityCode
}
