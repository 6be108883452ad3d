package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * One ad unit's answer from the ads server: its impression id and the business data the caller
 * sent along (the load's session id, the extra data a reward platform passes back).
 */
class HBAdSourcesBean : Serializable {
    var impid: String? = null
    var creatives: List<HBAdCreativeBean>? = null
    var _businessExtra: HBBusinessExtra? = null
}

class HBBusinessExtra : Serializable {
    var loadSessionId: String? = null
    var mediaExtra: Map<String?, Any?>? = null
}
