/*
 * Settings screen for automatic location sharing, with one switch and time range for cross-city
 * trips and one for same-city trips. Init reads the journey type from the intent, asks AutoShareVm
 * to load the saved settings, wires the controls, then observes three LiveData streams. Every
 * switch flip or time pick goes through saveShareSettings to the view model. A successful save
 * sets RESULT_OK and reloads, and renderShareInfo redraws the reloaded info and replaces
 * shareInfo. The emergency contact list is reloaded on each onResume and decides whether either
 * switch may be turned on.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModelProviders
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.cytavel.middle.securitycenter.dialog.AutoShareTimePickDialog
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.vm.AutoShareVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import kotlinx.android.synthetic.main.activity_sc_auto_share_setting.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 自动分享位置
 * @FileName:AutoShareSettingActivity.kt
 * Calls [start] to launch, [startForResult] to launch for result.
 */
@Suppress("MemberVisibilityCanBePrivate")
class AutoShareSettingActivity : BaseBackActivity() {

    companion object {

        /**
         * Intent extra key under which start and startForResult pass the journey type and init
         * reads it back.
         */
        const val journeyTypeKey = "journey_type"

        fun start(context: Context, journeyType: Int) {
            AnkoInternals.internalStartActivity(
                context,
                AutoShareSettingActivity::class.java,
                arrayOf(journeyTypeKey to journeyType)
            )
        }

        /**
         * requestCode defaults to 0, which is non-negative, so a caller that omits it still
         * receives onActivityResult with request code 0.
         */
        fun startForResult(activity: Activity, requestCode: Int = 0, journeyType: Int) {
            AnkoInternals.internalStartActivityForResult(
                activity,
                AutoShareSettingActivity::class.java,
                requestCode, arrayOf(journeyTypeKey to journeyType)
            )
        }
    }

    /**
     * Mirrors whether the last emitted emergency contact list was non-empty; only the two switch
     * listeners read it.
     */
    private var hasContacts = false

    /**
     * Fallback used when the intent carries no journey type extra; every loadAutoShareInfo call
     * passes this value.
     */
    private var journeyType: Int = 4

    private val emergencyContactVm: EmergencyContactVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }

    private val autoShareVm: AutoShareVm by lazy { ViewModelProviders.of(this).get(AutoShareVm::class.java) }

    /**
     * Local copy of the settings, seeded with default ranges until the first load arrives. The
     * time pickers open with these values and the switch listeners resend them. renderShareInfo
     * replaces the whole object, and the render*Time methods overwrite its times.
     */
    private var shareInfo = AutoShareInfoResult(
        crossStartTime = "00:00",
        crossEndTime = "24:00",
        innerStartTime = "21:00",
        innerEndTime = "06:00"
    )

    /**
     * Loading starts before the observers are registered. LiveData hands its latest value to an
     * observer once the activity is started, so a result that arrives early is still rendered.
     */
    override fun init() {
        super.init()
        journeyType = intent.getIntExtra(journeyTypeKey, 4)
        autoShareVm.loadAutoShareInfo(journeyType)
        bindClickListeners()
        observeViewModels()
    }

    private fun observeViewModels() {
        emergencyContactVm.contactListData().observe(this) {
            hasContacts = it.isNotEmpty() //有紧急联系人
        }

        // Only a true emission counts. On success the activity's result is set to OK, and the
        // settings are fetched again so the screen shows what loadAutoShareInfo returns after the
        // save.
        autoShareVm.saveSuccessData().observe(this) {
            if (it) {
                setResult(Activity.RESULT_OK)
                autoShareVm.loadAutoShareInfo(journeyType)
            }
        }

        autoShareVm.autoShareInfoData().observe(this) {
            this.renderShareInfo(it)
        }
    }

    /**
     * Status 1 means on, and any other value is treated as off. When a section is off its time
     * text is not redrawn, but shareInfo still takes the loaded times from info. Only the
     * cross-city section has a tips view to swap with its row.
     */
    private fun renderShareInfo(info: AutoShareInfoResult) {
        shareInfo = info
        //跨城自动分享
        if (info.crossStatus == 1) {
            rlCross.show()
            tvCrossTips.hide()
            switchCross.setCheckedImmediatelyNoEvent(true)
            renderCrossTime(info.crossStartTime, info.crossEndTime)
        } else {
            rlCross.hide()
            tvCrossTips.show()
            switchCross.setCheckedImmediatelyNoEvent(false)
        }

        //同城自动分享
        if (info.innerStatus == 1) {
            rlInner.show()
            switchInner.setCheckedImmediatelyNoEvent(true)

            renderInnerTime(info.innerStartTime, info.innerEndTime)
        } else {
            rlInner.hide()
            switchInner.setCheckedImmediatelyNoEvent(false)
        }
    }

    /**
     * Stores the times in shareInfo before formatting, so the next picker and any switch save use
     * them. Example: "21:00"–"06:00" ends on the next day and uses the tomorrow string, while
     * "08:00"–"18:00" uses the plain one. Both strings get start and end as format arguments.
     */
    private fun renderInnerTime(startTime: String, endTime: String) {
        shareInfo.innerStartTime = startTime
        shareInfo.innerEndTime = endTime
        if (isEndOnNextDay(
                startTime,
                endTime
            )
        ) { //endTime在明天，显示明天提示
            tvInnerTime.text = getString(R.string.sc_order_share_time_tomorrow, startTime, endTime)
        } else {
            tvInnerTime.text = getString(R.string.sc_order_share_time, startTime, endTime)
        }
    }

    /**
     * Does the same for the cross-city row. The default "00:00"–"24:00" counts as the same day, so
     * it gets the plain string.
     */
    private fun renderCrossTime(startTime: String, endTime: String) {
        shareInfo.crossStartTime = startTime
        shareInfo.crossEndTime = endTime
        if (isEndOnNextDay(
                startTime,
                endTime
            )
        ) { //endTime在明天，显示明天提示
            tvCrossTime.text = getString(R.string.sc_order_share_time_tomorrow, startTime, endTime)
        } else {
            tvCrossTime.text = getString(R.string.sc_order_share_time, startTime, endTime)
        }
    }

    private fun isEndOnNextDay(startTime: String, endTime: String): Boolean {
        // Hours are compared first, then minutes when the hours are equal. A start at or after the
        // end counts as ending on the next day: "21:00"–"06:00" gives 21 > 6, so next day,
        // while "00:00"–"24:00" gives 0 < 24, so same day. "08:10"–"08:50" is the same day.
        // An hour or minute part that is not a number throws NumberFormatException.
        val start = startTime.split(":")
        val end = endTime.split(":")
        val startHour = start[0].toInt()
        val endHour = end[0].toInt()
        return if (startHour != endHour) {
            startHour > endHour
        } else {
            (start.getOrNull(1)?.toInt() ?: 0) >= (end.getOrNull(1)?.toInt() ?: 0)
        }
    }

    /**
     * Each switch listener works the same way. Turning it on with contacts shows the row and saves
     * status 1 with the current times. Turning it off hides the row and saves status 0. Neither
     * path changes the row text; that waits for the reload after a successful save.
     */
    private fun bindClickListeners() {
        //跨城开关
        switchCross.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) { //打开开关
                // hasContacts follows the latest contact list loaded in onResume, and is false
                // until it arrives. While false, switching on reverts the switch and shows the
                // add-contacts tip instead of saving.
                if (!hasContacts) { // 没有紧急联系人
                    switchCross.setCheckedImmediatelyNoEvent(false)
                    AddContactsTipsDialog.newInstance().show(supportFragmentManager)
                } else { //有紧急联系人
                    rlCross.show()
                    tvCrossTips.hide()
                    // If either stored time is empty, the save falls back to 00:00–24:00, the same
                    // pair shareInfo starts with for cross-city.
                    if (shareInfo.crossStartTime.isNotEmpty() && shareInfo.crossEndTime.isNotEmpty()) {
                        saveShareSettings(
                            false,
                            1,
                            shareInfo.crossStartTime,
                            shareInfo.crossEndTime
                        )
                    } else {
                        saveShareSettings(
                            false,
                            1,
                            "00:00",
                            "24:00"
                        )
                    }
                }
            } else {
                rlCross.hide()
                tvCrossTips.show()
                // Status 0 is sent together with the stored times, so the range goes along
                // unchanged and is resent when the switch is turned on again.
                saveShareSettings(
                    false,
                    0,
                    shareInfo.crossStartTime,
                    shareInfo.crossEndTime
                )
            }
        }
        // Mirrors the cross-city listener with isInnerCity true and fallback times 21:00–06:00.
        // Only the row is shown or hidden here, since same-city has no tips text.
        switchInner.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) { //打开开关
                if (!hasContacts) { // 没有紧急联系人
                    switchInner.setCheckedImmediatelyNoEvent(false)
                    AddContactsTipsDialog.newInstance().show(supportFragmentManager)
                } else { //有紧急联系人
                    rlInner.show()
                    if (shareInfo.innerStartTime.isNotEmpty() && shareInfo.innerEndTime.isNotEmpty()) {
                        saveShareSettings(
                            true,
                            1,
                            shareInfo.innerStartTime,
                            shareInfo.innerEndTime
                        )
                    } else {
                        saveShareSettings(
                            true,
                            1,
                            "21:00",
                            "06:00"
                        )
                    }
                }
            } else { //关闭开关
                rlInner.hide()
                saveShareSettings(
                    true,
                    0,
                    shareInfo.innerStartTime,
                    shareInfo.innerEndTime
                )
            }
        }
        //设置跨城自动分享时间
        rlCross.setOnClickListener {
            // The picker opens on the current cross-city range. Its callback saves with status 1
            // straight away, and the row text updates only after the save succeeds and the reload
            // re-renders.
            val dialog = AutoShareTimePickDialog.newInstance(
                shareInfo.crossStartTime,
                shareInfo.crossEndTime
            )
            dialog.callback = { startTime, endTime ->
                saveShareSettings(false, 1, startTime, endTime)
            }
            dialog.show(supportFragmentManager)
        }
        //设置同城自动分享时间
        rlInner.setOnClickListener {
            // Same flow for the same-city range, saved with isInnerCity true.
            val dialog = AutoShareTimePickDialog.newInstance(
                shareInfo.innerStartTime,
                shareInfo.innerEndTime
            )
            dialog.callback = { startTime, endTime ->
                saveShareSettings(true, 1, startTime, endTime)
            }
            dialog.show(supportFragmentManager)
        }

    }

    /**
     * isInnerCity picks the same-city (true) or cross-city (false) setting, and status is 1 for on
     * and 0 for off. Every save on this screen goes through here.
     */
    private fun saveShareSettings(
        isInnerCity: Boolean,
        status: Int,
        startTime: String,
        endTime: String
    ) {
        autoShareVm.saveAutoShareInfo(isInnerCity, status, startTime, endTime)

    }

    override fun getContentView(): Int = R.layout.activity_sc_auto_share_setting

    override fun isTintStatusBar(): Boolean = true

    /**
     * Contacts are reloaded each time the screen comes back to the front, so a contact change made
     * while away is seen before a switch is flipped again.
     */
    override fun onResume() {
        super.onResume()
        emergencyContactVm.loadContacts()
    }
}
