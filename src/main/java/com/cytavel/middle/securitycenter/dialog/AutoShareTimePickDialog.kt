/*
 * Bottom-sheet picker for an auto-share time window, built from three wheels: start hour, a fixed
 * "到" label and end hour. The initial times come from arguments set in newInstance and are read in
 * onCreate before the views exist. Wheel listeners keep startTime and endTime current, and the
 * confirm button hands the pair to callback. If callback was never set, confirming only dismisses.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.hello.pet.R
import com.cytavel.middle.securitycenter.adapter.ArrayWheelAdapter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import kotlinx.android.synthetic.main.dialog_sc_auto_share_pick_time.*

/**
 * 自动分享时间选择时间
 */
class AutoShareTimePickDialog: SCBaseDialog() {

    // Called on confirm with (start, end); a full-day choice arrives as ("00:00", "24:00").
    var callback: ((String, String) -> Unit)? = null

    private var startTime = ""
    private var endTime = ""

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to "00:00" for both ends.
        startTime = arguments?.getString(START_TIME) ?: "00:00"
        endTime = arguments?.getString(END_TIME) ?: "00:00"
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_sc_auto_share_pick_time
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both lists share the hour array. The start list ends with the full-day entry and the end
        // list ends with "24:00".
        val startList = ArrayList<String>().apply {
            for (str in activity.resources.getStringArray(R.array.sc_auto_share_hour)) {
                add(str)
            }
            add("全天开启")
        }
        val toList = ArrayList<String>().apply {
            add("到")
        }
        val endList = ArrayList<String>().apply {
            for (str in activity.resources.getStringArray(R.array.sc_auto_share_hour)) {
                add(str)
            }
            add("24:00")
        }
        // Positions are found by exact text match, so the passed-in times must equal list entries.
        val startPosition = startList.indexOf(startTime)
        val endPosition = endList.indexOf(endTime)
        startWheel.setTextSize(17f)
        middleWheel.setTextSize(17f)
        endWheel.setTextSize(17f)
        startWheel.setLineSpacingMultiplier(2.2f)
        middleWheel.setLineSpacingMultiplier(2.2f)
        endWheel.setLineSpacingMultiplier(2.2f)
        startWheel.setCyclic(false)
        middleWheel.setCyclic(false)
        endWheel.setCyclic(false)
        startWheel.adapter = ArrayWheelAdapter(startList)
        middleWheel.adapter = ArrayWheelAdapter(toList)
        endWheel.adapter = ArrayWheelAdapter(endList)
        startWheel.currentItem = startPosition
        endWheel.currentItem = endPosition
        startWheel.setOnItemSelectedListener { index ->
            val tmpMiddleWheel = middleWheel
            tmpMiddleWheel?.let {
                // The last start entry is the full-day option. Picking it hides the label and end
                // wheels, and picking any other entry shows them again.
                val all = index == startList.size - 1
                if (all) {
                    middleWheel.hide()
                    endWheel.hide()
                } else {
                    middleWheel.show()
                    endWheel.show()
                }
            }
            startTime = startList[index]
        }
        endWheel.setOnItemSelectedListener { index ->
            endTime = endList[index]
        }
        initListener()
    }

    private fun initListener() {
        tvAdd.setOnClickListener {
            // Full day and equal start and end both collapse to a full day, e.g. start "08:00" and
            // end "08:00" report ("00:00", "24:00"). startTime is checked first, so a stale
            // endTime left from before full day was picked is ignored.
            if (startTime == "全天开启" || startTime == endTime) {
                callback?.invoke("00:00", "24:00")
            } else {
                callback?.invoke(startTime, endTime)
            }
            // The callback runs before the dialog closes.
            super.dismiss()
        }
        ivClose.setOnClickListener {
            super.dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun useBottomSheet() = true

    companion object {

        private const val START_TIME = "start_time"
        private const val END_TIME = "end_time"

        /**
         * Stores the initial times in arguments so they survive recreation and are read back in
         * onCreate.
         */
        fun newInstance(startTime: String, endTime: String): AutoShareTimePickDialog {
            val dialog = AutoShareTimePickDialog()
            dialog.arguments = Bundle().apply {
                putString(START_TIME, startTime)
                putString(END_TIME, endTime)
            }
            return dialog
        }

    }

}
