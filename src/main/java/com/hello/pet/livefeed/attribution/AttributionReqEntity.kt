/*
 * Request body carrying device and install details for attribution, all as text; unknown JSON
 * fields are ignored when it is read.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("core.attribution.huawei.collect")
@JsonIgnoreProperties(ignoreUnknown = true)
class AttributionReqEntity:BaseApiModel() {

    var trackId:String?= null
    var androidid:String?=null
    var enterAgTime:String?=null
    var appVersion:String?=null
    var installedFinishTime:String?=null
    var ip:String?=null
    var oaid:String?=null
    var osVersion:String?=null
    var startDownTime:String?=null
    var ua:String?=null
    /**
     * Only type and imei are non-null; type starts as "1" unless a caller sets it.
     */
    var type:String ="1"

    var imei:String=""
}
