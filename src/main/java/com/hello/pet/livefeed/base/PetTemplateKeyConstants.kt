/*
 * Collects the string keys that name each cat-house block template, from house lists and user
 * feeds to adverts and e-commerce live.
 */
package com.hello.pet.livefeed.base

/**
 * 猫舍block 数据类型 子类
 */
class PetTemplateKeyConstants {
    /**
     * const vals in a companion compile to static final fields, so Kotlin inlines them and Java
     * reads them without an instance.
     */
    companion object {
        //猫舍列表数据
        const val CAT_HOUSE = "catHouse"

        //用户主动发feed----图
        const val USER_FEED_PICTURE = "userFeedPicture"

        //用户主动发feed-----视频
        const val USER_FEED_VIDEO = "userFeedVideo"

        //乌鸦
        const val CROW = "crow"

        //猫舍广告
        const val CAT_ADVERT = "catAdvert"

        //申请猫舍
        const val APPLY_CAT_HOUSE = "applyCatHouse"

        //子类猫舍推荐
        const val SUB_RECOMMEND_CAT_HOUSE = "subRecommendCatHouse"

        //子类猫舍 内部推荐
        const val RECOMMEND_OF_SUB_CAT_HOUSE = "recommendOfSubCatHouse"

        //商业广告
        const val COMMERCIAL_ADVERTISEMENT = "commercialAdvertisement"

        //电商广告
        const val E_COMMERCE_ADVERTISING = "eCommerceAdvertising"

        //电商直播
        const val E_COMMERCIAL_LIVE = "eCommercialLive"
    }
}
