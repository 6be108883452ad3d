/*
 * updateTabs pushes a TabInfoEntity onto the registered tabs. It applies the background once, then
 * fills the unchecked and checked items of every registration whose type matches an entry.
 * updateCache records guids through TabCacheHelper.addGuid, so later isGuidShown calls report them
 * as shown.
 */
package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData

internal object TabViewHelper {

    @JvmStatic
    fun updateTabs(entity: TabInfoEntity) {
        val tempRegisters = RegisterManager.getInstance().registers
        entity.tabInfoList?.apply {
            // With no registrations, nothing is applied, not even the background.
            if (tempRegisters == null) {
                return
            }
            TabDataParse.applyBackground(entity)
            // Every entry is checked against every registration. If two entries match the same
            // registration, the later one overwrites the earlier.
            for (i in this.indices) {
                for (y in tempRegisters.indices) {
                    val it = this[i]
                    val registerData = tempRegisters[y].registerData
                    // A match holds either after mapping the registration's tab name, or when the
                    // registration already uses the enum name.
                    if ((it.tabType == TabDataParse.mapTabType(registerData.tabType) || it.tabType == registerData.tabType)) {
                        TabDataParse.applyUncheckedTab(entity, registerData, it)
                        TabDataParse.applyCheckedTab(entity, registerData, it)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun updateCache(context: Context, localData: RegisterData?, currentRegisterData: RegisterData) {
        // The local item is recorded only when its showType is PICTURE. The current item below is
        // recorded only when its showType is not PICTURE.
        val notice = localData?.getUncheckedItem()?.showType == ShowTypeEnum.PICTURE.name
        if (notice) {
            localData?.getUncheckedItem()?.apply {
                if (status == 0) {
                    // addGuid ignores a null guid and a guid already listed.
                    TabCacheHelper.addGuid(context, guid)
                }
            }
        }
        if (currentRegisterData.getUncheckedItem()?.showType != ShowTypeEnum.PICTURE.name) {
            currentRegisterData.getUncheckedItem()?.apply {
                if (status == 0) {
                    TabCacheHelper.addGuid(context, guid)
                }
            }
        }
    }
}
