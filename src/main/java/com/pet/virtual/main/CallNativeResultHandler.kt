/*
 * Handles the JSON reply of a native ad call. It marks the fragment as back from an ad and logs
 * the reply. When the ad info allows display and the reply code is 5000, it shows the reward
 * description as a toast.
 */
package com.pet.virtual.main

import com.alibaba.fastjson.JSONObject
import com.cytavel.publicbundle.logger.Logger
import com.pet.virtual.main.service.model.PetUserInfo

class CallNativeResultHandler(
    private val fragment: PetUserCenterFragment,
    private val info: PetUserInfo
) : (JSONObject) -> Unit {

    override fun invoke(root: JSONObject) {
        fragment.run {
            // The flag is set before any parsing, so it is raised even when the reply is malformed
            // and the catch below runs.
            isAdBack = true
            Logger.warn("--------> root $root")
            try {
                val code = root.getInteger("code")
                val result = root.getJSONObject("result")
                result?.run {
                    val userRewardNum = result.getInteger("userRewardNum")
                    val userRewardDesc = result.getString("userRewardDesc")
                    Logger.warn("PetUserCenterFragment ---> ad: code $code -- result $result  -- userRewardDesc $userRewardDesc")
                    Logger.warn("--------display------> " +info.advertisementInfoDto?.display)
                    if (info.advertisementInfoDto?.display == true && code == 5000) {
                        toast(userRewardDesc)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
