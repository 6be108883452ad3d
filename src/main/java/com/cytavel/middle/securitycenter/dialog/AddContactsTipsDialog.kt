/*
 * Bottom-sheet prompt asking the user to set emergency contacts. The close button only dismisses.
 * The add button opens the contact screen and then dismisses. Touch cancelation is turned on in
 * onResume, after the base class has resumed.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.hello.pet.R
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import kotlinx.android.synthetic.main.dialog_sc_add_contacts_tips.*

/**
 * 设置紧急联系人提示
 */
class AddContactsTipsDialog: SCBaseDialog() {

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_sc_add_contacts_tips
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ivClose.setOnClickListener { dismissAllowingStateLoss() }
        tvAdd.setOnClickListener {
            // The screen is started before dismissing, while activity is still available.
            // dismissAllowingStateLoss does not throw if the host state was already saved.
            EmergencyContactActivity.start(activity)
            dismissAllowingStateLoss()
        }
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun useBottomSheet() = true

    companion object {
        fun newInstance() =
            AddContactsTipsDialog()
    }

}
