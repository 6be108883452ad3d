/*
 * Shows a full-screen bottom dialog in which the welcome text for going live is edited over a
 * camera preview with rounded corners. showWelcomeEditor stores the fragment manager, initial text
 * and pusher in companion fields, then calls show. onViewCreated later reads those fields to fill
 * the editor and attach the pusher's render view, so they must be set before the view is built.
 * Confirm passes the edited text to the listener and dismisses, cancel only dismisses, and each
 * dismissal reaches the listener's onDismiss.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Outline
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hello.pet.R
import com.superluo.textbannerlibrary.utils.DisplayUtils
import com.tencent.live2.V2TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

class PetOpenLiveWelcomeEditFragment : DialogFragment() {

    /**
     * Set in onAttach and read only through baseActivity.
     */
    private var mActivity: Activity? = null

    private var editWelcome: EditText? = null
    private var mPusherView: TXCloudVideoView? = null
    private var tvCancel: TextView? = null
    private var tvConfirm: TextView? = null
    private var tvInputLength: TextView? = null
    private var tvInputMax: TextView? = null
    private var confirmListener: DialogConfirmListener? = null

    /**
     * Companion fields are shared by every instance, so a later call to showWelcomeEditor
     * overwrites the text and pusher that any instance building its view afterwards will read.
     */
    companion object {
        private var mFragmentManager: FragmentManager? = null
        private const val TAG = "tag"

        private var mOpenLiveWelcome: String? = null
        private var mLivePusher: V2TXLivePusher? = null
        /**
         * The listener is kept on the new instance, while the other arguments go to companion
         * fields. The dialog is returned already shown under a fixed tag.
         */
        fun showWelcomeEditor(
            fragmentManager: FragmentManager,
            openLiveWelcome: String,
            livePusher: V2TXLivePusher,
            listener: DialogConfirmListener?
        ): PetOpenLiveWelcomeEditFragment {
            val dialog = PetOpenLiveWelcomeEditFragment()
            mFragmentManager = fragmentManager
            mOpenLiveWelcome = openLiveWelcome
            mLivePusher = livePusher
            dialog.setOnConfirmListener(listener)
            dialog.show(fragmentManager, "PetCircleCommentFragment")
            return dialog
        }
    }

    /**
     * 对话框监听事件
     */
    interface DialogConfirmListener {
        /**
         * 确定
         *
         * @param text 编辑后的欢迎语
         */
        fun onConfirm(text: String)

        /**
         * 对话框关闭
         */
        fun onDismiss()
    }

    fun setOnConfirmListener(listener: DialogConfirmListener?) {
        confirmListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pet_block_open_live_edit_fragment, container, false)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        setStyle(0, R.style.PetCircleBottomDialog)

    }

    /**
     * Each start places the window at the bottom, sizes it match-parent in both directions and
     * makes the navigation bar transparent.
     */
    override fun onStart() {
        super.onStart()
        setStyle(0, R.style.PetCircleBottomDialog)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        context?.also {
            val color = ContextCompat.getColor(it, R.color.transparent)
            dialog?.window?.navigationBarColor = color
        }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        tvCancel = rootView.findViewById(R.id.tv_open_live_cancel)
        mPusherView = rootView.findViewById(R.id.open_live_camera)
        tvConfirm = rootView.findViewById(R.id.tv_open_live_confirm)
        editWelcome = rootView.findViewById(R.id.et_open_live_welcome)
        tvInputLength = rootView.findViewById(R.id.tv_open_live_edit_length)
        tvInputMax = rootView.findViewById(R.id.tv_open_live_input_max)
        // Clips the preview to a rectangle with 20dp rounded corners, built from the view's width
        // and height each time the outline is requested.
        mPusherView?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    DisplayUtils.dp2px(context, 20f).toFloat()
                )
            }
        }
        mPusherView?.clipToOutline = true
        // A null or empty initial text falls back to the string resource, and the fallback is
        // stored back into the companion field.
        if (TextUtils.isEmpty(mOpenLiveWelcome)) {
            mOpenLiveWelcome = getString(R.string.open_live_welcome_txt)
        }
        editWelcome?.setText(mOpenLiveWelcome)
        // The pusher renders into mPusherView only from here, after the layout's views are found.
        mLivePusher?.setRenderView(mPusherView)
        initListener()
    }


    private fun initListener() {
        tvCancel?.setOnClickListener {
            dismiss()
        }
        // Sends the editor's current text as a string, then dismisses, which also calls the
        // listener's onDismiss.
        tvConfirm?.setOnClickListener {
            confirmListener?.onConfirm(editWelcome?.text.toString())
            dismiss()
        }
        // The watcher is added after setText in onViewCreated, so the initial text does not update
        // the counter; only later edits do.
        editWelcome?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // At 60 or more characters the counter shows "60" and both counter views turn
                // cl_FF908C. Below 60 it shows the real length, for example 42 in cl_FFDE00, with
                // the max label in app_color_white.
                if ((editWelcome?.length() ?: 0) >= 60) {
                    tvInputLength?.text = 60.toString()
                    context?.also {
                        val color = it.getColor(R.color.cl_FF908C)
                        tvInputLength?.setTextColor(color)
                    }
                    context?.also {
                        val color = it.getColor(R.color.cl_FF908C)
                        tvInputMax?.setTextColor(color)
                    }
                } else {
                    tvInputLength?.text = editWelcome?.length().toString()
                    context?.also {
                        val color = it.getColor(R.color.cl_FFDE00)
                        tvInputLength?.setTextColor(color)
                    }
                    context?.also {
                        val color = it.getColor(R.color.app_color_white)
                        tvInputMax?.setTextColor(color)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    /**
     * Gives the activity passed to onAttach, or null before attachment.
     */
    private val baseActivity: Activity?
        get() = mActivity

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Static references are cleared only when the dismissal is not part of a configuration
        // change, so a recreated fragment can still read the pusher and text. The listener is
        // notified in both cases.
        if (activity?.isChangingConfigurations != true) {
            mFragmentManager = null
            mLivePusher = null
        }
        confirmListener?.onDismiss()
    }
}
