/*
 * Pairs a message text with a TYPE category; the defaults are NOTIFY and empty text.
 */
package com.pet.virtual.main.service.model

open class CatNotifyMessage(
        var type: TYPE = TYPE.NOTIFY,
        var msg: String = ""
) {
    enum class TYPE {
        NOTIFY,
        FEED,
        MONEY,
        EMPTY,
        FOOD
    }
}
