/*
 * Builds the rider-position marker for the map from a string-keyed parameter map. The marker can
 * also serve as an info-window view. Both interface entry points go through getView, which
 * inflates a fresh layout on every call. It toggles the bike icon, then picks a bubble style from
 * "styleType". Nothing is cached, so each call yields an independent view.
 */
package com.cytavel.fmap.extend.views.riding

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hello.pet.R
import com.cytavel.fmap.protocol.HBFMapActionListener
import com.cytavel.fmap.protocol.HBFMapViewListener
import com.cytavel.fmap.protocol.HBIInfoWindowView

class HBRideRidingUserPosMarkerView : HBIInfoWindowView {
    /**
     * 获取在InfoWindow里面展示的样式
     */
    override fun getInfoWindowView(
        context: Context,
        paramsJson: Map<String, Any>?,
        actionCallback: HBFMapActionListener
    ): View? {
        // Returns a new view on every call; actionCallback plays no part in building it.
        return getView(context, paramsJson)
    }

    /**
     * 获取地图上覆盖物的展示样式
     */
    override fun getMarkView(
        context: Context,
        paramsJson: Map<String, Any>?,
        listener: HBFMapViewListener,
        actionCallback: HBFMapActionListener?
    ) {
        // Passes the view to the listener synchronously instead of returning it.
        listener.getViewCallback(getView(context, paramsJson))
    }

    private fun getResources(): Resources {
        return this.getResources()
    }

    private fun getView(context: Context, paramsJson: Map<String, Any>?): View {
        // Inflating with a null parent means the root's layout_* attributes from XML are not
        // applied until the caller attaches the view somewhere.
        val view = LayoutInflater.from(context).inflate(R.layout.hb_ride_riding_marker_view, null)
        val shadowLayout = view.findViewById<LinearLayout>(R.id.shadowLayout)
        val popTextLayout = view.findViewById<LinearLayout>(R.id.ll_pop_text)
        val popTextView = view.findViewById<TextView>(R.id.tv_pop_text)
        val tipsIcon = view.findViewById<ImageView>(R.id.iv_tips_icon)
        val bikeIcon = view.findViewById<ImageView>(R.id.iv_bike_icon)
        // With null params, every child keeps the visibility and styling declared in the layout.
        paramsJson?.let {
            // "styleType" must be present as a String: a missing or non-string value makes this
            // cast throw.
            val styleType = it["styleType"] as String
            // popText and isShowBikeIcon may be absent, but if present they must be Strings, so a
            // Boolean true for isShowBikeIcon would throw.
            val popText = paramsJson["popText"] as String?
            val isShowBikeIcon = paramsJson["isShowBikeIcon"] as String?
            if ("true" == isShowBikeIcon) {
                bikeIcon.visibility = View.VISIBLE
            } else {
                bikeIcon.visibility = View.GONE
            }
            // For "0" the bubble and shadow are hidden, yet the bike icon keeps the state set
            // above.
            if ("0" == styleType) {
                shadowLayout.visibility = View.GONE
                popTextLayout.visibility = View.GONE
            } else {
                // Every other styleType, including unrecognized ones such as "7", shows the bubble
                // with popText; the branches below only restyle it.
                shadowLayout.visibility = View.VISIBLE
                popTextLayout.visibility = View.VISIBLE
                popTextView.visibility = View.VISIBLE
                tipsIcon.visibility = View.VISIBLE
                popTextView.text = popText
                // 橙色
                if ("1" == styleType) {
                    popTextView.setTextColor(context.resources.getColor(R.color.color_white))
                    popTextLayout.setBackgroundResource(R.drawable.hb_ride_map_orange_16_pop_bg)
                    tipsIcon
                        .setImageDrawable(
                            context.resources
                                .getDrawable(R.drawable.hb_circle_warning_icon_white)
                        )
                } else if ("2" == styleType && !TextUtils.isEmpty(popText)) { //白色
                    popTextView.setTextColor(context.resources.getColor(R.color.color_111111))
                    popTextLayout.setBackgroundResource(R.drawable.hb_ride_map_white_16_pop_bg)
                    tipsIcon
                        .setImageDrawable(
                            context.resources
                                .getDrawable(R.drawable.hb_circle_warning_icon)
                        )
                } else if ("3" == styleType) {//出区图标
                    popTextView.setTextColor(context.resources.getColor(R.color.color_111111))
                    popTextLayout.setBackgroundResource(R.drawable.hb_ride_map_white_16_pop_bg)
                    tipsIcon
                        .setImageDrawable(
                            context.resources
                                .getDrawable(R.drawable.hb_riding_pop_out_park_icon)
                        )
                } else if ("4" == styleType) {//入区图标
                    popTextView.setTextColor(context.resources.getColor(R.color.color_07c160))
                    popTextLayout.setBackgroundResource(R.drawable.hb_ride_map_white_16_pop_bg)
                    tipsIcon.setImageDrawable(context.resources.getDrawable(R.drawable.hb_riding_pop_in_park_icon))
                } else if ("5" == styleType) {//只显示文字-绿色
                    popTextView.setTextColor(context.resources.getColor(R.color.color_07c160))
                    popTextLayout.setBackgroundResource(R.drawable.hb_ride_map_white_16_pop_bg)
                    tipsIcon.visibility = View.GONE
                } else if ("6" == styleType) {//只显示文字-绿色
                    popTextView.setTextColor(context.resources.getColor(R.color.color_07c160))
                    popTextLayout.setBackgroundResource(R.drawable.hb_ride_map_white_16_pop_bg)
                    tipsIcon.visibility = View.GONE
                }
            }
        }
        return view
    }

    override fun getResId(): String {
        // Constant identifier the interface exposes for this marker type.
        return "riding_user_pos_res"
    }
}
