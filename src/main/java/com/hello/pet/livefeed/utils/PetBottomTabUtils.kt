/*
 * Switches a registered bottom tab between a Lottie-animated icon and a static jpg icon. Each
 * method looks up the tab's item data in RegisterManager by idIndex and changes it in place. It
 * then hands the data back to the activity, sets PetTabConfigConstants.tabChanged and sends the
 * matching cat-loading status to PetLiveTabServiceInstance. If the registration or its item data
 * is null, nothing happens.
 */
package com.hello.pet.livefeed.utils

import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.fragment.constants.PetTabConfigConstants
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.manager.RegisterManager

class PetBottomTabUtils {

    companion object {

        /**
         * 切换为 lottie 插图
         */
        fun showLottieTab(activity: RegisterTabActivity, idIndex: Int, lottieUrl: String) {
            val registerTab = RegisterManager.getInstance().getRegisterById(idIndex)
            val data = registerTab?.getRegisterData()?.getItemData()
            data?.run {
                type = "json"
                this.lottieUrl = lottieUrl
                style = 0
            }
            data?.run {
                // The data is looked up by idIndex but applied to tab position 0.
                activity.configRegisterTabByIndex(0, this)
                PetTabConfigConstants.tabChanged = true
                PetLiveTabServiceInstance
                    .dispatchCatLoadingStatus(true, 1.0f)
            }
        }

        /**
         * 切换为 jpg 插图, 注销动画
         */
        fun showJpgTab(activity: RegisterTabActivity, idIndex: Int) {
            val registerTab = RegisterManager.getInstance().getRegisterById(idIndex)
            val data = registerTab?.getRegisterData()?.getItemData()
            data?.run {
                type = "jpg"
                lottieUrl = null
                style = 0
            }
            data?.run {
                activity.configRegisterTabByIndex(0, this)
                PetTabConfigConstants.tabChanged = false
                PetLiveTabServiceInstance.dispatchCatLoadingStatus(false, 0.0f)
            }
        }
    }
}
