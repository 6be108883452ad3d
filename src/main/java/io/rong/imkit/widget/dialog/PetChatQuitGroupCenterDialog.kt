/*
 * Shows a centered confirmation dialog with a title, an optional subtitle and two buttons, whose
 * texts come from setters called before the dialog is shown. The setters only store the strings
 * and the listener. onCreateView copies them into the inflated views once, so a setter called
 * after the view exists leaves the screen unchanged. Confirm forwards the click to the stored
 * listener and leaves dismissal to it, while cancel dismisses directly. The window is sized in
 * onCreateView, and the immersion bar set up there is released in onDestroy.
 */
package io.rong.imkit.widget.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.utils.ScreenUtils

class PetChatQuitGroupCenterDialog:DialogFragment(){
    private var mTitle:String? = null
    private var mSubTitle:String? = null
    private var onClickListener:View.OnClickListener? = null
    private var mConfirm:String? = null
    private var mCancel:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be applied here, before the dialog is built, for it to take effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogCenterFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?): View? {
        val v = inflater.inflate(R.layout.pet_chat_quit_group_center_dialog, container, false)
        val tv_title = v.findViewById<TextView>(R.id.tv_title)
        val tv_subtitle = v.findViewById<TextView>(R.id.tv_sub_title)
        val btn_confirm = v.findViewById<Button>(R.id.btn_confirm)
        val btn_cancel = v.findViewById<Button>(R.id.btn_cancel)
        tv_title.text = mTitle
        btn_confirm.text = mConfirm
        btn_cancel.text = mCancel
        // A null or empty subtitle hides its row entirely, so the title and buttons close the gap.
        if(TextUtils.isEmpty(mSubTitle)){
            tv_subtitle.visibility = View.GONE
        }else{
            tv_subtitle.visibility = View.VISIBLE
            tv_subtitle.text = mSubTitle
        }
        // The dialog stays open after confirm; the listener has to call dismiss itself, and with
        // no listener set the button does nothing.
        btn_confirm?.setOnClickListener { v1 ->  onClickListener?.onClick(v1) }
        btn_cancel?.setOnClickListener {
            dismiss()
        }
        val dialog = dialog
        val window = dialog?.window
        var layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        // The width is the screen width less dp2px(55f); if that call gives 165 on a 1080 px
        // screen, the window is 915 px wide, and its height follows the content.
        val realWidth = ((ScreenUtils.getScreenWidth(v.context) - DpUtils.dp2px(55f)))
        layoutParams?.width = realWidth
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .fitsSystemWindows(true)
                .init()
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown errors are printed rather than thrown, so destruction still completes.
        try {
            ImmersionBar.with(this).destroy()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun setTitle(title: String){
        this.mTitle = title
    }
    fun setSubTitle(subtitle: String){
        this.mSubTitle = subtitle
    }
    fun setConfirmStr(confirm: String){
        this.mConfirm = confirm
    }
    fun setCancelStr(cancel: String){
        this.mCancel = cancel
    }
    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }

}
