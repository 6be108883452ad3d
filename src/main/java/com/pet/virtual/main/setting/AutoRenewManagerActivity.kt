/*
 * Shows the user's auto-renewal details and lets them turn auto-renewal off. Each time the screen
 * resumes, it fetches the renewal record in a background coroutine and switches to the main thread
 * to fill the text views. It also reveals the content block and the close button at that point.
 * Tapping the close button opens a confirm dialog and logs a click and an exposure event.
 * Confirming dismisses the dialog, sends the close request and logs a second click. The activity
 * finishes only when the server reports success with a true result.
 */
package com.pet.virtual.main.setting

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.utils.setOnSafeClickListener
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.DeviceUtil
import com.pet.virtual.main.model.api.AutoRenewalRequest
import com.pet.virtual.main.model.api.CloseAutoRenewalRequest
import com.pet.virtual.main.model.entity.AutoRenewalEntity
import com.pet.virtual.main.model.entity.CloseAutoRenewalEntity
import com.pet.virtual.main.net.MineNetClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 续费管理页
 */
class AutoRenewManagerActivity : BaseActivity() {
    private var contentLayout: LinearLayout? = null
    private var nickNameTv: TextView? = null
    private var serverStatusTv: TextView? = null
    private var autoRenewProductTv: TextView? = null
    private var renewMoneyValueTv: TextView? = null
    private var renewDateTv: TextView? = null
    private var payTypeTv: TextView? = null
    override fun getContentView(): Int {
        return R.layout.activity_auto_renew_manager
    }

    /**
     * initListener runs before the view fields are assigned, which is harmless because its
     * listeners look up their views themselves and never touch these fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
        contentLayout = findViewById(R.id.contentLayout)
        nickNameTv = findViewById(R.id.nickNameTv)
        serverStatusTv = findViewById(R.id.serverStatusTv)
        autoRenewProductTv = findViewById(R.id.autoRenewProductTv)
        renewMoneyValueTv = findViewById(R.id.renewMoneyValueTv)
        renewDateTv = findViewById(R.id.renewDateTv)
        payTypeTv = findViewById(R.id.payTypeTv)
    }
    private fun initListener() {
        findViewById<TopBar>(R.id.auto_topBar)?.setOnLeftClickListener {
            finish()
        }

        // The two lambdas go to showConfirmDialog as confirm and cancel. Both dismiss the dialog
        // they receive, and only confirm starts the close request.
        findViewById<TextView>(R.id.tv_auto_renew)?.setOnSafeClickListener {
            showConfirmDialog(this@AutoRenewManagerActivity, {
                it?.dismiss()
                closeAutoRenewal()
                sureCloseAutoRenewalClickEvent()

            }, {
                it?.dismiss()
            })

            // These two events are logged right after the dialog is shown, whether or not the user
            // later confirms.
            closeAutoRenewalClickEvent()
            closeRenewalDialogExposeEvent()
        }
    }

    private fun showConfirmDialog(
        activity: Activity,
        confirm: (Dialog?) -> Unit,
        cancel: (Dialog?) -> Unit
    ) {
        val dialogView = LayoutInflater.from(activity)
            .inflate(R.layout.pet_close_auto_renew_dialog_layot, null)
        // The width comes from the system display metrics, not from this activity's resources.
        val screenWidth: Long = Resources.getSystem().getDisplayMetrics().widthPixels.toLong()

        // 设置关闭按钮图片
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        val closeUrl = "https://static.example/resource/up2Xz_pet_auto_renew_close_iocn.png"
        Glide.with(dialogView.context).load(closeUrl).into(ivClose)

        // 创建对话框
        val confirmDialog = EasyBikeDialog.Builder(activity)
            .setCancelable(true)
            .setContentView(dialogView)
            .build()
        // The dialog width is the screen width minus DeviceUtil.dp2px of 64f. If that returns 192,
        // a 1080-pixel screen gives an 888-pixel dialog. Every use of confirmDialog is a safe
        // call, so a null build result skips sizing and showing.
        confirmDialog?.setWidth((screenWidth - DeviceUtil.dp2px(activity, 64f)).toInt())

        // 关闭按钮点击事件
        ivClose.setOnClickListener {
            cancel(confirmDialog)
        }
        dialogView.findViewById<View>(R.id.tv_confirm)
            .setOnClickListener {
                confirm(confirmDialog)
            }
        dialogView.findViewById<View>(R.id.tv_cancel)
            .setOnClickListener {
                cancel(confirmDialog)
            }

        confirmDialog?.show()
    }

    override fun onResume() {
        super.onResume()
        // Fetching in onResume rather than onCreate reloads the data every time the user comes
        // back to this screen.
        fetchAutoRenewal()
    }

    private fun fetchAutoRenewal() {
        GlobalScope.launch {
            val fetchAutoRenewal: HiResponse<AutoRenewalEntity> = MineNetClient
                .fetchMineService()
                .getAutoRenewal(AutoRenewalRequest()).awaitHiResponse()
            withContext(Dispatchers.Main) {
                // On failure nothing is updated, so the views keep whatever state they had before.
                if (fetchAutoRenewal.isSuccess) {
                    resetView(fetchAutoRenewal.data)
                }
            }
        }
    }

    fun resetView(data: AutoRenewalEntity?) {
        // Showing the content and the close button only here keeps them out of reach until a
        // successful response arrives. A null entity still reveals them, with every field set to
        // an empty string.
        contentLayout?.setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_auto_renew)?.setVisibility(View.VISIBLE)
        nickNameTv?.text = data?.nickname ?: ""
        serverStatusTv?.text = data?.statusDesc ?: ""
        autoRenewProductTv?.text = data?.skuName ?: ""
        renewMoneyValueTv?.text = data?.nextRenewalPrice ?: ""
        renewDateTv?.text = data?.nextRenewalTime ?: ""
    }

    fun closeAutoRenewal() {
        GlobalScope.launch {
            val closeAutoRenewal: HiResponse<CloseAutoRenewalEntity> = MineNetClient.fetchMineService()
                .closeAutoRenewal(CloseAutoRenewalRequest()).awaitHiResponse()
            withContext(Dispatchers.Main) {
                // Both a successful response and data.result == true are needed to leave the page.
                // If data is null or result is false, the user stays here and the shown details
                // are not refreshed.
                if (closeAutoRenewal.isSuccess && closeAutoRenewal.data?.result == true) {
                    finish()
                }
            }
        }
    }

    private fun closeAutoRenewalClickEvent() {
        // Any exception from building or tracking the event is swallowed, so analytics problems
        // cannot break the click handling.
        try {
            var clickButtonEvent = ClickButtonEvent(
                "miaowa",
                "app_miaowa_mine_setting_autopay_detail",
                "app_miaowa_mine_setting_autopay_detail_cli",
            )
            HiUBT.getInstance().track(clickButtonEvent)
        } catch (e: Exception) {
        }
    }

    /**
     * This runs after closeAutoRenewal only launches its coroutine, so the event is logged before
     * the close request has a result.
     */
    fun sureCloseAutoRenewalClickEvent() {
        try {
            var clickButtonEvent = ClickButtonEvent(
                "miaowa",
                "app_miaowa_mine_setting_autopay_detail",
                "app_miaowa_mine_setting_autopay_detail_popup_cli"
            )
            HiUBT.getInstance().track(clickButtonEvent)
        } catch (e: Exception) {
        }
    }

    private fun closeRenewalDialogExposeEvent() {
        // Like the click events, this exposure event is wrapped so tracking errors are ignored.
        try {
            var clickButtonEvent = ExposeEvent(
                "miaowa",
                "app_miaowa_mine_setting_autopay_detail",
                "app_miaowa_mine_setting_autopay_detail_popup_show",
                "app_miaowa_mine_setting_autopay_detail_popup_show",
                1
            )
            HiUBT.getInstance().track(clickButtonEvent)
        } catch (e: Exception) {
        }

    }
}
