/*
 * Constant codes for the card kinds shown inside the information feed.
 */
package com.hello.pet.livefeed.dataservice.model

object ECBlockType {
    /**
     * 信息流内商品卡片
     */
    val PRODUCT = 1
    /**
     * 信息流内图片卡片
     */
    val PICTURE = 2

    /**
     * 信息流内视频卡片
     */
    val VIDEO = 3
}
