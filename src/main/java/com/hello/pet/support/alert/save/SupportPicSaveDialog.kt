/*
 * Shows a full-width bottom sheet that either saves a bitmap to storage or cancels. The bitmap
 * comes only through the one-argument constructor and stays in a field until the save button
 * writes it, shows a result toast and closes on success. onCreate applies the full-screen style,
 * onCreateView places the window and sets up ImmersionBar, and onDestroy tears that down.
 */
package com.hello.pet.support.alert.save

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.utils.saveBitmap

class SupportPicSaveDialog : DialogFragment {

    /**
     * Stays null when the no-argument constructor is used, for example when the framework
     * recreates the fragment; saving then always reports failure.
     */
    private var mBitmap: Bitmap? = null

    constructor() : super()

    constructor(bitmap: Bitmap) : this() {
        this.mBitmap = bitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE,R.style.DialogFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.support_pic_save_dialog, container, false)
        view.findViewById<Button>(R.id.btn_save)?.setOnClickListener {
            val time = System.currentTimeMillis().toString() + ".jpg"
            // A null bitmap or a null result from saveBitmap leaves uri null; the name is the
            // millisecond clock plus ".jpg", so a clock of 42 gives "42.jpg".
            val uri = mBitmap?.let { bitmap -> bitmap.saveBitmap(requireContext(), time, "PET") }
            if (uri == null) {
                Toast.makeText(context,"保存失败",Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context,"保存成功",Toast.LENGTH_LONG).show()
                // Closes only on success, so after a failure the user can retry or cancel.
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
            dismiss()
        }

        //底部满宽弹出设置
        val window = dialog?.window
        var attributes = window?.attributes
        attributes?.apply {
            this.gravity = Gravity.BOTTOM
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Assigning the attributes back to the window is what applies the bottom gravity and full
        // width.
        window?.attributes = attributes

        ImmersionBar.with(this)
            .transparentNavigationBar()
            .fitsSystemWindows(true)
            .init()

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The exception is caught and printed, so a failing ImmersionBar teardown does not
            // interrupt destroy.
            ImmersionBar.with(this).destroy()
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }
}
