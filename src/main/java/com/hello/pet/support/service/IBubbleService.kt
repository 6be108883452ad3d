/*
 * Contract to ask whether a named tab bubble should show, and to set its visibility.
 */
package com.hello.pet.support.service

import com.hello.pet.support.config.Bubble

interface IBubbleService {
    fun isShowTabBubble(bubbleName: String?): Boolean?

    fun showTabBubble(bubble: Bubble?, isShow: Boolean)
}
