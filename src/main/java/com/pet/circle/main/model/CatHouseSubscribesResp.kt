/*
 * One page of subscribed cat houses; unknown JSON fields are skipped when parsing.
 */
package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseSubscribesResp {
    var page: PageDataModel? = null
    var records: MutableList<CatHouseModel>? = null
}
