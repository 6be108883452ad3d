/*
 * Updates the floating TNR banner from a response. A failed response leaves the views untouched,
 * and a missing alert or a showTnr that is not true hides both views. When the banner is shown, it
 * tracks an exposure event. It then uses the PAG view for URLs ending in .pag and otherwise loads
 * the image view through Glide. Last, it stores the link URL on the fragment.
 */
package com.pet.virtual.main

import com.bumptech.glide.Glide
import com.hello.pet.support.utils.PagUtils
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.TNRInfoResp

internal fun PetUserCenterFragment.updateTnrInfo(it: HiResponse<TNRInfoResp>) {
        if(!it.isSuccess) return
        val tnrInfo = it.data?.tnrAlert ?: run {
            ivTnrView?.gone()
            pvTnrView?.gone()
            return
        }

        if (tnrInfo.showTnr == true) {
            val clickEvent  = ExposeEvent("miaowa", "miaowa_app_mine", "app_miaowa_mine_floatingAdv", "app_miaowa_mine_floatingAdv", 1)
            HiUBT.getInstance().track(clickEvent)
            if (tnrInfo.imageUrl?.endsWith(".pag") == true) {
                ivTnrView?.gone()
                pvTnrView?.visible()
                PagUtils.loadPagView(tnrInfo.imageUrl, pvTnrView)
            } else if (tnrInfo.imageUrl?.endsWith(".pag") == false) {
                ivTnrView?.visible()
                pvTnrView?.gone()
                context?.apply {
                    try {
                        Glide.with(this)
                                .load(tnrInfo.imageUrl)
                                .into(PetUserCenterFragmentTnrTarget(this@updateTnrInfo,ivTnrView))
                    } catch (e: Exception) {
                    }
                }
            }

            tnrLinkUrl = tnrInfo.linkUrl
        } else {
            ivTnrView?.gone()
            pvTnrView?.gone()
        }
    }
