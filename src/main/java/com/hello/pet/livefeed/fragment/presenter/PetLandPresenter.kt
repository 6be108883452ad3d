/*
 * Supplies a fixed set of sample chat messages: the companion function builds a fresh list of nine
 * items, each holding a message text and a nickname, in a fixed order.
 */
package com.hello.pet.livefeed.fragment.presenter

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

class PetLandPresenter {

    companion object {
        /**
         * Each call returns a new mutable list of new items, so a caller may change it without
         * affecting later calls; entries keep the order in which they are added below.
         */
        fun buildMockMessages() : ArrayList<BlockChatMessageItemData> {
            val list = arrayListOf<BlockChatMessageItemData>()
            // Each block sets the fields on a new item inside apply and then adds that same item,
            // so every item is complete before it enters the list.
            BlockChatMessageItemData().apply {
                message = "上班摸鱼的我从此开始摸猫了"
                nickname = "猫屋守护人"
                list.add(this)
            }
            BlockChatMessageItemData().apply {
                message = "搞钱搞钱我要给猫猫买粮"
                nickname = "猫屋云监工"
                list.add(this)
            }
            BlockChatMessageItemData().apply {
                message = "终于有良心企业出手救猫孩子了！你们一定要越做越大"
                nickname = "莘城苑猫屋守护人"
                list.add(this)
            }
            BlockChatMessageItemData().apply {
                message = "刚还刷到了刺猬、小鸟来吃，一猫得道鸡犬升天"
                nickname = "黎安二村猫屋守护人"
                list.add(this)
            }
            BlockChatMessageItemData().apply {
                message = "猫友圈刷得停不下来，猫宝宝太可爱了"
                nickname = "爱猫的大大"
                list.add(this)
            }
            BlockChatMessageItemData().apply {
                message = "刚刚投喂了1次猫粮(约10克)"
                nickname = "养猫阿狸"
                list.add(this)
            }
            BlockChatMessageItemData().apply {
                message = "我要报名成为猫屋云监工\uD83D\uDE4B\uD83C\uDFFB\u200D\u2640\uFE0F\uD83D\uDE4B\uD83C\uDFFB\u200D\u2640\uFE0F"
                nickname = "守护人"
                list.add(this)
            }
            BlockChatMessageItemData().apply {
                message = "怎么申请？求求看到杭州"
                nickname = "猫粮贡献王者"
                list.add(this)
            }
            // Repeats the text of an earlier entry and the nickname of the one before it; the list
            // keeps such duplicates as separate items.
            BlockChatMessageItemData().apply {
                message = "刚刚投喂了1次猫粮(约10克)"
                nickname = "猫粮贡献王者"
                list.add(this)
            }
            return list
        }

    }


}
