/*
 * Shows a bottom dialog that asks the user to confirm an account and reports which button was
 * tapped. The title, nickname and avatar come from data.userHistoryAccountDTO. showDialog builds a
 * new dialog on each call, and each button closes it and then calls the ClickCallBack.
 */
package com.cytavel.userbundle.pet.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.makeramen.roundedimageview.RoundedImageView

class PetAccountSureDialog(val context: Context, val data: LoginInfo) {

    private var mDialog: BottomDialog? = null

    private var mCallBack:ClickCallBack? = null

    /**
     * Each call rebuilds the view through initDialog and puts the new dialog in mDialog, replacing
     * any earlier one.
     */
    fun showDialog() {
        initDialog()
        mDialog?.show()
    }

    private fun initDialog() {

        val mRootView = LayoutInflater.from(context).inflate(R.layout.pet_account_sure_dialog_layout, null)
        mDialog = BottomDialog(context, R.style.payDialog)
        mDialog?.apply {
            // Back presses and taps outside don't close the dialog, so it only closes through one
            // of the two buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setContentView(mRootView)
        }
        val titleTxt = mRootView.findViewById<TextView>(R.id.titleTxt)
        val leftBtn = mRootView.findViewById<TextView>(R.id.leftBtn)
        val rightBtn = mRootView.findViewById<TextView>(R.id.rightBtn)
        val headImg = mRootView.findViewById<RoundedImageView>(R.id.headImg)
        val nickNameTxt = mRootView.findViewById<TextView>(R.id.nickNameTxt)
        // If the DTO or a field is null, the text is set to an empty string.
        nickNameTxt.text = data.userHistoryAccountDTO?.nickName ?: ""
        titleTxt.text = data.userHistoryAccountDTO?.hint ?: ""
        // The avatar only loads when headPortrait is non-null; otherwise the layout's own image
        // stays.
        data.userHistoryAccountDTO?.headPortrait?.apply {  Glide.with(context).load(this).into(headImg) }

        // The dialog is dismissed before the callback runs, so the callback always sees it closed.
        leftBtn.setOnClickListener {
            cancelDialog()
            mCallBack?.onClickBtn(0)
        }

        rightBtn.setOnClickListener {
            cancelDialog()
            mCallBack?.onClickBtn(1)
        }

    }

    private fun cancelDialog() {
        mDialog?.dismiss()
    }

    /**
     * mCallBack is read when a button is clicked, so it can be set before or after showDialog.
     */
    fun setCallBack(callBack: ClickCallBack) {
        mCallBack = callBack
    }

     interface ClickCallBack {
        /**
         * 点击按钮
         * @param type 0：左按钮 1：右按钮
         */
        fun onClickBtn(type: Int)
    }


}
