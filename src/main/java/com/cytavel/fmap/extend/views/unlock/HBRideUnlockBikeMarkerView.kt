/*
 * Builds one unlock-bike view that serves as both the map marker and its info window. The
 * styleType value in paramsJson chooses which parts are visible: the pop-text bubble, the warning
 * panel, the warning's bottom icon and the bike icon. getInfoWindowView returns the built view.
 * getMarkView hands it to the listener before returning. If styleType matches no branch, or is "2"
 * with empty popText, every part keeps the visibility set in the layout XML.
 */
package com.cytavel.fmap.extend.views.unlock

import android.content.Context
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

class HBRideUnlockBikeMarkerView : HBIInfoWindowView {

    override fun getInfoWindowView(
        context: Context,
        paramsJson: Map<String, Any>?,
        actionCallback: HBFMapActionListener
    ): View? {
        // Built the same way as the marker, so the info window and the marker look identical for
        // the same params.
        return getView(context, paramsJson)
    }

    override fun getMarkView(
        context: Context,
        paramsJson: Map<String, Any>?,
        listener: HBFMapViewListener,
        actionCallback: HBFMapActionListener?
    ) {
        listener.getViewCallback(getView(context, paramsJson))
    }

    /**
     * A null paramsJson returns the freshly inflated layout with its XML defaults.
     */
    private fun getView(context: Context, paramsJson: Map<String, Any>?): View? {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.hb_ride_unlock_bike_marker_view, null)
        val popTextView = view.findViewById<TextView>(R.id.tv_pop_text)
        val popTextLayout = view.findViewById<LinearLayout>(R.id.llt_pop_text)
        val warningLayout = view.findViewById<LinearLayout>(R.id.llt_warning_pop)
        val warningBottomIcon = view.findViewById<ImageView>(R.id.llt_warning_pop_bottom)
        val warningTitleView = view.findViewById<TextView>(R.id.tv_warning_title)
        val warningMsgView = view.findViewById<TextView>(R.id.tv_warning_msg)
        val bikeIconView = view.findViewById<ImageView>(R.id.iv_bike_icon)

        if (paramsJson != null) {
            // All five keys are read and cast to String before the style is checked. Each one must
            // be present as a String even when the chosen style never shows it; for example, style
            // "1" still needs warningMsg.
            val styleType: String = paramsJson["styleType"] as String
            val popText: String = paramsJson["popText"] as String
            val warningTitle: String = paramsJson["warningTitle"] as String
            val warningMsg: String = paramsJson["warningMsg"] as String
            val bikeIcon: String = paramsJson["bikeIcon"] as String
            // Style "1": all pop-ups are hidden, so only the bike icon remains, at its layout
            // visibility.
            if ("1" == styleType) {
                popTextLayout.visibility = View.GONE
                warningLayout.visibility = View.GONE
                warningBottomIcon.visibility = View.GONE
            } else if ("2" == styleType && !TextUtils.isEmpty(popText)) {
                popTextLayout.visibility = View.VISIBLE
                warningLayout.visibility = View.GONE
                warningBottomIcon.visibility = View.GONE
                popTextView.text = popText
            } else if ("3" == styleType) {
                popTextLayout.visibility = View.GONE
                warningLayout.visibility = View.VISIBLE
                warningBottomIcon.visibility = View.GONE
                warningTitleView.text = warningTitle
                warningMsgView.text = warningMsg
            } else if ("4" == styleType) {
                bikeIconView.visibility = View.GONE
                popTextLayout.visibility = View.GONE
                warningLayout.visibility = View.VISIBLE
                warningBottomIcon.visibility = View.VISIBLE
                warningTitleView.text = warningTitle
                warningMsgView.text = warningMsg
            }
        }
        return view
    }

    override fun getResId(): String {
        return "confirm_unlock_bike_marker_res"
    }

}
