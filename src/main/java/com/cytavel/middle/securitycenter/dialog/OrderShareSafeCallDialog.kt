/*
 * Bottom-sheet notice about a safety call. Its button dismisses the dialog, then requests
 * permission through SCPermissionDelegate and dials a fixed number only when permission is
 * granted. Denial does nothing.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.hello.pet.R
import com.cytavel.middle.securitycenter.permission.SCPermissionDelegate
import kotlinx.android.synthetic.main.dialog_sc_order_share_safe_call.*
import org.jetbrains.anko.makeCall

/**
 * 安全电话提示弹窗
 */
class OrderShareSafeCallDialog: SCBaseDialog() {

    override fun getContentViewId(): Int {
        return R.layout.dialog_sc_order_share_safe_call
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvClose.setOnClickListener {
            dismiss()
            // The dialog is dismissed first. The request and the later call both go through the
            // host activity rather than this dialog's views.
            SCPermissionDelegate(activity, object : SCPermissionDelegate.PermissionCallback {
                override fun onPermissionGranted() {
                    // Anko's makeCall starts a direct call intent, which is why permission is
                    // requested first.
                    activity.makeCall("02155550100")
                }

                // There is no fallback on denial; the dialog is already gone and nothing else is
                // shown.
                override fun onPermissionDenied() {

                }
            }).request()
        }
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun useBottomSheet() = true

    companion object {
        fun newInstance() = OrderShareSafeCallDialog()
    }
}
