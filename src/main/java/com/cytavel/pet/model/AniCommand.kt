/*
 * Mutable settings for one animation run; AniServiceProxy reads uri to choose a player, and
 * repeatCount and frameTime start at -1.
 */
package com.cytavel.pet.model

import android.app.Activity
import android.view.ViewGroup

import com.cytavel.pet.PetAniCallBack

class AniCommand() {
    var resourceKey: String? = null
    var context: Activity? = null
    var container: ViewGroup? = null
    var uri: String? = null
    var callBack: PetAniCallBack? = null
    var repeatCount: Int = -1
    var frameTime: Int? = -1//动画切换的播放frame时间
}
