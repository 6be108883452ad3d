/*
 * Keeps process-wide tab state in mutable static fields that Java can read, where the selected tab
 * stays null until assigned, plus integer codes for four tab types and a page size.
 */
package com.hello.pet.livefeed.fragment.constants

class PetTabConfigConstants {

    companion object {

        /**
         * 是否发生切换Tab
         */
        @JvmStatic
        var tabChanged = false

        /**
         * 选中Tab
         */
        @JvmStatic
        var selectedTab: Int? = null

        /**
         * 推荐
         */
        const val TAB_TYPE_RECOMMEND = 0

        /**
         * 关注
         */
        const val TAB_TYPE_FOLLOW = 1

        /**
         * 附近
         */
        const val TAB_TYPE_NEARBY = 2

        /**
         * 热门
         */
        const val TAB_TYPE_HOT = 3
        /**
         * Item count per page.
         */
        const val PAGE_SIZE = 20
    }

}
