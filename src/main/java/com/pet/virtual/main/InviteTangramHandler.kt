/*
 * Chooses where the invite block's display flag comes from. When the JSON held in appVersion
 * enables the tangram config, the entry matching the current channel and version sets
 * data["display"] and the block is rendered directly. Otherwise the decision goes to an A/B test
 * fetch, whose result InviteDisplayResultHandler handles and renders. appVersion is read only when
 * invoke runs, so its element must be set before then.
 */
package com.pet.virtual.main

import com.google.gson.Gson
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.pet.virtual.main.model.entity.TangramAppInfoList
import com.pet.virtual.main.service.model.PetUserInfo
import kotlin.jvm.internal.Ref

class InviteTangramHandler(
    private val appVersion: Ref.ObjectRef<String>,
    private val fragment: PetUserCenterFragment,
    private val data: HashMap<String, Any>,
    private val info: PetUserInfo,
    private val magicInfo: MagicInfo,
    private val layout: MagicBoxLayout?,
    private val curChannel: String,
    private val curVersion: String
) : () -> Unit {
    override fun invoke() {
        // A null parse result takes the A/B test branch below.
        val tangramAppInfoList = Gson().fromJson(appVersion.element, TangramAppInfoList::class.java)
        Logger.warn("PetUserCenterFragment ---> showUserCoinsInviteView --->tangramAppInfoList : $tangramAppInfoList")
        if (tangramAppInfoList?.useTangramConfig == true) {
            tangramAppInfoList.list?.forEach {
                // Both channel and version must match exactly. If several entries match, the last
                // one wins; with no match, display keeps its incoming value.
                if (curChannel == it.channel && curVersion == it.version) {
                    data["display"] = it.display
                    Logger.warn("PetUserCenterFragment ---> showUserCoinsInviteView --->it: $it")
                    Logger.warn("PetUserCenterFragment ---> showUserCoinsInviteView 使用七巧板配置--->data: $data")
                }
            }

            if (fragment.isHostMode) {
                data["coinRedPoint"] = info.coinRedPoint ?: 0
                data["userId"] = fragment.mainUserID
            }
            fragment.showLoveMoneyDsl(
                data,
                magicInfo,
                layout,
            )
        } else {
            Logger.warn("PetUserCenterFragment --->showUserCoinsInviteView() --->WebStarter 不使用七巧板配置--->()data :$data")
            CytaVelAbTest.Companion.getInstance()
                .fetchResult(
                    "202311120157168086",
                    "202311120157204766",
                    InviteDisplayResultHandler(
                        data,
                        curChannel,
                        curVersion,
                        fragment,
                        info,
                        magicInfo,
                        layout
                    )
                )
        }
    }
}
