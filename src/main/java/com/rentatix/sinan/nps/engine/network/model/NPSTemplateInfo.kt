/*
 * Serializable survey template delivered to LoadTemplateCallback.onSuccess. It holds three
 * ReasonInfo lists, and any unset field throws when read.
 */
package com.rentatix.sinan.nps.engine.network.model

import java.io.Serializable

class NPSTemplateInfo : Serializable {
    lateinit var guid: String
    lateinit var name: String
    lateinit var business: String
    lateinit var recommend: ArrayList<ReasonInfo>
    lateinit var notRecommend: ArrayList<ReasonInfo>
    lateinit var neutral: ArrayList<ReasonInfo>
}
