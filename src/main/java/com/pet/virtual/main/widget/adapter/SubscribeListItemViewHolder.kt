/*
 * Holds one row of a subscribed cat-house list and renders it through a MagicBoxLayout cube. The
 * constructor's type decides what it sets up: for type 0 it looks up the cube layout, and
 * otherwise, for a visitor, it adjusts the static empty texts. bindMagicLayout stores the item and
 * loads the cube with its fields. Native calls from the cube come back through magicInfo. A
 * subscribe click is tracked, sent to the relation data service, and the row is then rebound. A
 * feed count click shows a dialog built from the stored item.
 */
package com.pet.virtual.main.widget.adapter

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetChatDescAlert
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.ext.gone
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.pet.virtual.main.model.entity.PetSubscribeItem
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.utils.ConfigData
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SubscribeListItemViewHolder(
    view: View,
    type: Int,
    activity: Activity?,
    isHost: Boolean
) : RecyclerView.ViewHolder(view) {

    private var activity: Activity? = null
    private var isHost: Boolean = false
    /**
     * Set only when type is 0; otherwise it stays null and bindMagicLayout loads nothing.
     */
    var layout : MagicBoxLayout? = null
    /**
     * The item last passed to bindMagicLayout, read by the cube callbacks and by the subscribe
     * callback.
     */
    var itemData: PetSubscribeItem? = null

    init {
        this.activity = activity
        this.isHost = isHost
        if (type == 0) { // type 为 0 时使用 MagicBoxLayout 渲染
            layout = view.findViewById(R.id.magiclayout)
        } else if (!this.isHost) {
            //不是主人
            val notifyMsg: View = view.findViewById(R.id.pet_subscribe_notify_msg)
            notifyMsg.gone()
            val textMsg1: View = view.findViewById(R.id.pet_subscribe_text1)
            (textMsg1 as TextView).setText("TA还没有订阅任何猫屋")
        }
    }

    /**
     * Shortens a count to one decimal, truncated: 999 stays "999", 1234 becomes "1.2K", 9999
     * becomes "9.9K" and 15678 becomes "1.5W". A null count gives "0".
     */
    private fun fetchDescCount(count: Int?): String {
        val df = DecimalFormat("0.#")
        df.roundingMode = RoundingMode.DOWN
        var cnt = "0"
        count?.let {
            cnt =
                if (count < 1000) {
                    count.toString()
                } else if (count < 10000) {
                    df.format((count.toDouble() / 1000)).toString() + "K"
                } else {
                    df.format((count.toDouble() / 10000)).toString() + "W"
                }
        }
        return cnt
    }

     /**
      * Reacts only to the clickSubscribe and clickFeedCount keys, checked in that order. isHost
      * and activity are read when the call arrives, not when this object is built.
      */
     var magicInfo = MagicInfo.Builder().withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>) {
                Log.d("petdev", "onCallNative $params")
                if (params.containsKey("clickSubscribe")) {
                    // 订阅猫屋
                    if (isHost) {
                        PetUbt.trackClick(PetClickEvent("app_miaowa_mine_subscribe_cli", "app_miaowa_mine_show"))
                    } else {
                        PetUbt.trackClick(PetClickEvent("app_miaowa_mine_other_subscribe_cli", "app_miaowa_mine_otherpage_show"))
                    }
                    doSubscribeCatHouse()
                } else if (params.containsKey("clickFeedCount")) {
                    // 展示喂食次数说明
                    activity?.let {
                        val map = HashMap<String, Any>()
                        map.put("feedCountDesc", fetchDescCount(itemData?.feedCount))
                        map.put("achivementCycle", "0")
                        // Without a bound item the dialog still opens, with a feed count of 0 and
                        // the description "0".
                        map.put("accurateFeedCount", itemData?.feedCount ?: 0)
                        map.put("feedCatFullCount", "0")
                        PetChatDescAlert(it,  map).show()
                    }
                }
            }

        }).build()

    /**
     * When there is no bound item, no request is sent. The callback's result is ignored, and the
     * same item is rebound to refresh the cube while the holder still shows it.
     */
    private fun doSubscribeCatHouse() {
        // The lookup result is cast to IPetUserRelativeDataService only when an item is bound, and
        // any other type there throws ClassCastException.
        val userRelativeDataService: Any = PetServiceManager.queryDataService("USERRELATION_DATESERVICE")
        itemData?.let {
            (userRelativeDataService as IPetUserRelativeDataService).subscribeCatHouse(it.catHouseId) { _ ->
                if (itemData === it) bindMagicLayout(it)
            }
        }

    }

    fun bindMagicLayout(
        item: PetSubscribeItem
    ) {
        val map = HashMap<String, Any?>()
        map.put("url", item.url)
        map.put("catHouseName", item.catHouseName)
        map.put("catHouseId", item.catHouseId)
        map.put("distance", item.distance)
        map.put("subscribeNumber", item.subscribeNumber)
        map.put("subscribeTime", item.subscribeTime)
        // status and feedCount are turned into strings by the template, while isSelf stays a
        // Boolean.
        map.put("status", "${item.status}")
        map.put("address", "")
        map.put("system", "android")
        map.put("feedCount", "${item.feedCount}")
        map.put("isSelf", isHost)
        // Stored before the load starts, so a cube callback that arrives later reads this item.
        itemData = item
        // Loading runs on the Main dispatcher, since it touches the view.
        GlobalScope.launch(Dispatchers.Main) {
            layout?.let {
                val splitUrl = ConfigData.subscriptionDsdlUrl
                it.loadWithStyleUrl(splitUrl, map, magicInfo) {

                }
            }
        }

    }

}
