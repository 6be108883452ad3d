/*
 * Computes the on-screen rectangle and opacity of one card in a stack from the shared layout
 * values in the companion object. Those values must be set before any instance is created, because
 * the init block reads them only once. Only the last three positions get their own layout, and
 * lower indices collapse onto the third-from-last slot.
 */
package com.hello.pet.livefeed.fragment.block.render

import android.content.Context
import android.util.Log
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.hello.pet.livefeed.widget.PetBlockCardWidget

class PetBlockCardRender(var context: Context, val index : Int = 0) {

    companion object {
        //整个屏幕宽度
        var screenWidth = 0
        //顶部要预留出的距离
        var topMargin = 0
        //左边要预留出的距离
        var leftStep = 0
        //叠加的卡片之间的距离
        var topStep = 0
        //整个要展示的card数量
        var cardCount = 0
        //封面高度相对宽度多出的比例
        const val heightRatio = 0.4
    }



    var item : BlockLandingCardItem? = null
    var widget : PetBlockCardWidget? = null
    var left = 0
    var top= 0
    var width = 0
    var height = 0
    var alpha = 0F



    init {
        // This local index shadows the constructor property, which keeps its original value. For
        // example, with cardCount 5 and index 0, index is clamped to 2 and count becomes 3. With
        // leftStep 20 and screenWidth 1080 that gives left 60, width 960 and height 1344.
        var index = if(index < (cardCount)-3) {
            (cardCount) - 3
        } else {
            index
        }
        val count = (cardCount) - index
        left = leftStep * count
        width = screenWidth - left * 2
        top = topStep * index + topMargin
        height = width
        height = (width + width * heightRatio).toInt()
        // Only the last card, which sits on top of the stack, is fully opaque.
        alpha = if(index == cardCount-1) {
            1f
        } else {
            0.5f
        }
        Log.d("pet", "index = ${index}, count = ${count}, " +
                "left = ${left}, width = ${width}, " +
                "top = ${top}, height= $height, alpha=$alpha")
    }
}
