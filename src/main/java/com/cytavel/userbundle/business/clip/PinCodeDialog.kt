/*
 * Shows a pin-code match as a dialog 300 dp wide with a transparent background. newInstance stores
 * a MatchEntity in the arguments under "entity", and initView reads it back to set the title,
 * content and button text. The button records a click and hands the entity's link to onClickBtn,
 * and the close icon records a close and calls safeDismiss. The exposure event is tracked whether
 * or not the entity is present.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R
import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.userbundle.business.clip.model.MatchEntity

class PinCodeDialog : BasePinCodeDialog() {
    override fun getContentViewId(): Int {
        return R.layout.pin_code_dialog_toast
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        // 300 dp is converted to pixels for the window width.
        dialog?.window?.attributes?.width = DpUtils.dpToPx(300.0f)
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Without an entity in the arguments, no text is set and neither the button nor the close
        // icon gets a listener.
        arguments?.getParcelable<MatchEntity>("entity")?.let { entity ->
            rootView.findViewById<TextView>(R.id.titleTv).text = entity.commandName

            rootView.findViewById<TextView>(R.id.contentTv).text = entity.boxText

            rootView.findViewById<TextView>(R.id.button).text = entity.buttonText

            rootView.findViewById<TextView>(R.id.button).setOnClickListener {
                trackClickBtn(entity)
                onClickBtn(entity.link)
            }

            rootView.findViewById<ImageView>(R.id.dismissIv).setOnClickListener {
                trackClickClose(entity)
                safeDismiss()
            }
        }
        // The entity is read a second time here and may be null when passed to the exposure
        // tracking.
        trackDialogExpose(arguments?.getParcelable<MatchEntity>("entity"))
    }

    /**
     * Left empty because the data arrive through the arguments set in newInstance.
     */
    override fun getDialogData(context: AppCompatActivity) {

    }

    companion object {
        /**
         * Use this factory rather than the constructor so that initView finds the entity under the
         * "entity" key.
         */
        fun newInstance(entity: MatchEntity): PinCodeDialog {
            val args = Bundle()
            args.putParcelable("entity", entity)
            val fragment = PinCodeDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
