/*
 * Reloads the invite layout from a fixed style URL with the given data, releasing its previous
 * content first. LoveMoneyUrlHandler is passed as the callback. A null layout makes both calls do
 * nothing.
 */
package com.pet.virtual.main

import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.pet.virtual.main.utils.ConfigData

suspend fun loadLoveMoneyDsl(layout: MagicBoxLayout?, data: HashMap<String, Any>, magicInfo: MagicInfo, fragment: PetUserCenterFragment) {
    layout?.release()
    layout?.loadWithStyleUrl(
        ConfigData.USER_INFO_LOVEMONEY_INVITERECORDS_V3,
        data,
        magicInfo,
        LoveMoneyUrlHandler(fragment)
    )
}
