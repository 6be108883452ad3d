/*
 * Request that the ActionValue annotation binds to the user.ride.tripTabs action; city and area
 * codes default to empty, and unknown JSON properties are ignored.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("user.ride.tripTabs")
class OrderTabsRequest(var cityCode:String = "",
                       var adCode:String = ""): BaseApiModel()
