/*
 * Groups a card's title, subtitle, background, jump link and status, all null by default.
 */
package com.pet.virtual.main.service.model

class VipCard {
    var title: String? = null
    var subTitle: String? = null
    var background: String? = null
    var jumpLink: String? = null
    var status: Int? = null
}
