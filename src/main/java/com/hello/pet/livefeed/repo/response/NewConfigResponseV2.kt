/*
 * Config response that ignores unknown JSON keys and groups NewConfigResponse lists by string key.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.util.HashMap

@JsonIgnoreProperties(ignoreUnknown = true)
class NewConfigResponseV2 {
    var activityUrl: String? = null
    var backgroundUrl: String? = null
    /**
     * Both the map and each list in it may be null.
     */
    var configMap: HashMap<String, List<NewConfigResponse>?>? = null
    var extraInfo: String? = null
    var rightsDetail: RightsDetail? = null
    var sourceUrl: String? = null
    var status: Int? = null
}
