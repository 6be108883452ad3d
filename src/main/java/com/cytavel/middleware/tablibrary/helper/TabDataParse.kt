/*
 * Copies server tab data from a TabInfoEntity into shared tab state reached through
 * RegisterManager. applyBackground fills the singleton's tabSkinData. applyUncheckedTab and
 * applyCheckedTab fill the unchecked and checked item of one RegisterData from one TabInfo. Each
 * apply method skips data whose endTime has passed, and a null endTime never expires. mapTabType
 * turns MainBottomTabConfig names into TabTypeEnum names, so TabViewHelper can match registrations
 * to server entries.
 */
package com.cytavel.middleware.tablibrary.helper

import android.graphics.Color
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.entity.TabTypeEnum
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData

internal object TabDataParse {

    /**
     * Any name outside the five constants gives null, so the caller's direct tabType comparison
     * decides the match.
     */
    fun mapTabType(tabName: String?): String? {
        return when (tabName) {
            MainBottomTabConfig.TAB_HOME -> TabTypeEnum.HOME.name
            MainBottomTabConfig.TAB_DRIVER -> TabTypeEnum.DRIVER.name
            MainBottomTabConfig.TAB_MEDIA -> TabTypeEnum.MEDIA.name
            MainBottomTabConfig.TAB_WALLET -> TabTypeEnum.WALLET.name
            MainBottomTabConfig.TAB_ME -> TabTypeEnum.ME.name
            else -> null
        }
    }

    fun applyBackground(entity: TabInfoEntity) {
        // Null endTime becomes Long.MAX_VALUE and is never expired. The test is strict, so an
        // endTime equal to now is still applied. An expired background leaves the previous skin
        // values in place.
        if ((entity.backgroundInfo?.endTime ?: Long.MAX_VALUE) < System.currentTimeMillis()) {
            return
        }
        // A null backgroundInfo clears all three skin fields to null.
        RegisterManager.getInstance().tabSkinData.picUrl = entity.backgroundInfo?.picUrl
        RegisterManager.getInstance().tabSkinData.suffix = entity.backgroundInfo?.suffix
        RegisterManager.getInstance().tabSkinData.endTime = entity.backgroundInfo?.endTime
    }

    fun applyUncheckedTab(entity: TabInfoEntity, registerData: RegisterData, tabInfo: TabInfo) {
        // Nothing happens when the registration has no unchecked item.
        registerData.getUncheckedItem()?.apply {
            if ((tabInfo.endTime ?: Long.MAX_VALUE) < System.currentTimeMillis()) {
                // This return leaves applyUncheckedTab itself, because apply is inline, so an
                // expired entry changes none of the item's fields.
                return
            }
            // Color.parseColor throws on a string it cannot parse, and the catch then falls back
            // to defaultColor.
            try {
                if (entity.backgroundInfo?.uncheckedColor != null) {
                    tabColor = Color.parseColor(entity.backgroundInfo?.uncheckedColor ?: "")
                } else {
                    tabColor = defaultColor
                }
            } catch (e: Exception) {
                tabColor = defaultColor
            }
            picUrl = tabInfo.uncheckedPicUrl
            isAlwaysShow = tabInfo.alwaysShow
            // A missing showType becomes PICTURE, the value TabViewHelper.updateCache tests.
            showType = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
            content = tabInfo.content
            // A null server tabName keeps the registration's defaultTabName.
            tabName = tabInfo.tabName ?: defaultTabName
            suffix = tabInfo.uncheckedSuffix
            guid = tabInfo.guid
            endTime = tabInfo.endTime
            isShowMomentRedPoint = tabInfo.showMomentRedPoint
        }
    }

    fun applyCheckedTab(entity: TabInfoEntity, registerData: RegisterData, tabInfo: TabInfo) {
        // Mirrors applyUncheckedTab but takes checkedColor, checkedSuffix and checkedPicUrl.
        registerData.getCheckedItem()?.apply {
            if ((tabInfo.endTime ?: Long.MAX_VALUE) < System.currentTimeMillis()) {
                return
            }
            try {
                if (entity.backgroundInfo?.checkedColor != null) {
                    tabColor = Color.parseColor(entity.backgroundInfo?.checkedColor ?: "")
                } else {
                    tabColor = defaultColor
                }
            } catch (e: Exception) {
                tabColor = defaultColor
            }
            isAlwaysShow = tabInfo.alwaysShow
            showType = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
            content = tabInfo.content
            tabName = tabInfo.tabName ?: defaultTabName
            suffix = tabInfo.checkedSuffix
            picUrl = tabInfo.checkedPicUrl
            guid = tabInfo.guid
            endTime = tabInfo.endTime
            isShowMomentRedPoint = tabInfo.showMomentRedPoint
        }

    }
}
