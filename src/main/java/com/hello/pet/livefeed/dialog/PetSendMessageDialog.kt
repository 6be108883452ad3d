/*
 * A message-entry dialog for a live feed. It opens with a focused text field, a toggle that
 * decides whether a snapshot bitmap goes with the message, and an optional video preview played on
 * a SurfaceView. show() fills the snapshot area and limits text length to
 * PetLiveBlockConfig.getBlockCount(). It opens the soft keyboard after 100 ms and watches the
 * activity's decor view so the dialog closes when the keyboard hides. Pressing Enter passes
 * recordId, the text and the attach flag to ISendMessage, then sets messageSent and dismisses.
 * onDialogDismiss releases the player, detaches the layout listener and runs the dismiss callback.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.livefeed.base.PetLiveBlockConfig
import com.cytavel.ads.ext.visible
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.makeramen.roundedimageview.RoundedImageView

import java.io.File

/**
 * The bitmap and sendMsg constructor arguments are copied into snapshot and sendMessageListener by
 * the init block.
 */
class PetSendMessageDialog constructor(
    context: Context,
    data: String,
    bitmap: Bitmap?,
    sendMsg: Companion.ISendMessage?,
) :
    PetLiveDialog<Any>(context, data) {

    /**
     * Shown by show() or setSnapshot(), and set back to null after a message is sent.
     */
    private var snapshot: Bitmap? = null

    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Holds the inverse of the stored preference "pet_live_msg_send_un_select_picture": a stored
     * true means no picture is attached.
     */
    private var selectPicture = false

    private var sendMessageListener: ISendMessage? = null

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Visible frame height from the previous layout pass; 0 means no pass has been measured yet.
     */
    private var decorViewHeight: Int = 0
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Starts empty and is passed unchanged as the first argument of sendMessage.
     */
    private var recordId: String = ""

    /**
     * Set to true only on the Enter path, so a caller can tell a sent message from a cancelled
     * dialog after dismissal.
     */
    private var messageSent = false

    fun setMessageSent(value: Boolean){
        messageSent = value
    }
    fun isMessageSent():Boolean{
        return messageSent
    }
    fun setRecordId(id:String){
        recordId = id
    }

    fun getRecordId():String{
        return recordId
    }

    init {
        snapshot = bitmap
        sendMessageListener = sendMsg
    }

    override fun bindData(data: Any?) {
        // The cast accepts a String or null; any other type throws ClassCastException.
        showContent(data as String?)
    }

    override fun getLayoutId(): Int {
        return R.layout.pet_live_msg_send_layout
    }

    protected fun showContent(content: String?) {

        //edittext强制获取焦点

        contentView?.findViewById<EditText>(R.id.et_send_message)?.let {
            with(it) {
                isFocusable = true
                setFocusableInTouchMode(true)
                requestFocus()
            }
        }

        //判断是否选择发送图片

        if (SPHandle.getDefault(context).getBoolean("pet_live_msg_send_un_select_picture")) {
            selectPicture = false
            contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)
                ?.setImageResource(R.drawable.pet_live_send_unselect_picture)
        } else {
            selectPicture = true
            contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)
                ?.setImageResource(R.drawable.pet_live_send_select_picture)
        }

        // Each tap flips the flag, writes the inverted value to preferences at once and swaps the
        // icon to match.
        contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.setOnClickListener {
            if (selectPicture) {
                SPHandle.getDefault(context)
                    .putBoolean2("pet_live_msg_send_un_select_picture", true)
                selectPicture = false
                contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)
                    ?.setImageResource(R.drawable.pet_live_send_unselect_picture)
            } else {
                SPHandle.getDefault(context)
                    .putBoolean2("pet_live_msg_send_un_select_picture", false)
                selectPicture = true
                contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)
                    ?.setImageResource(R.drawable.pet_live_send_select_picture)
            }
        }
    }

    fun playVideo(videoPath: String?) {
        // Nothing happens unless the file exists; the SurfaceView is made visible only after that
        // check.
        if (File(videoPath).exists()) {
            val videoView = contentView?.findViewById<SurfaceView>(R.id.riv_video_snapshot)
            videoView?.visible()
            // The old player is released before a new one is created, so calling this again does
            // not leave a player running.
            mediaPlayer?.release()
            // MediaPlayer.create returns null when it cannot prepare the source; the safe calls
            // below then do nothing.
            mediaPlayer = MediaPlayer.create(context, Uri.parse(videoPath))
            val surfaceHolder = videoView?.holder
            surfaceHolder?.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    // The display is attached when the surface is created; playback waits for
                    // surfaceChanged, which follows creation.
                    mediaPlayer?.setDisplay(holder)
                }

                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                    // surfaceChanged can fire again on a resize, so start() may be called more
                    // than once.
                    mediaPlayer?.start()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {

                }

            })
        }
    }

    private fun getStatusBarHeight(): Int {
        //获取status_bar_height资源的ID
        var identifier: Int =
            Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        // Uses the platform status_bar_height dimension; if it is not found, 25 dp is converted to
        // pixels (for example, 50 px at density 2.0).
        if (identifier > 0) {
            //根据资源ID获取响应的尺寸值
            return context.getResources().getDimensionPixelSize(identifier)
        } else {
            val defaultStatusBarHeight = 25
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultStatusBarHeight.toFloat(), Resources.getSystem().displayMetrics
            ).toInt()
        }
    }

    /**
     * A null bitmap hides the area with GONE, which removes its space; show() uses INVISIBLE
     * instead, which keeps the space.
     */
    fun setSnapshot(bitmap: Bitmap?) {
        bitmap?.let {
            snapshot = it
            contentView?.findViewById<RoundedImageView>(R.id.riv_snapshot)?.setImageBitmap(snapshot)
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.visibility = View.VISIBLE
        } ?: run {
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.visibility = View.GONE
        }

    }

    //关闭回调

    private var dismissCallback: (() -> Unit)? = null
    fun setOnDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    override fun onDialogDismiss() {
        // Releases the player and removes the layout listener before the callback runs, so the
        // callback sees the cleaned-up state.
        super.onDialogDismiss()
        mediaPlayer?.release()
        mediaPlayer = null
        (context as? Activity)?.window?.decorView?.viewTreeObserver
            ?.removeOnGlobalLayoutListener(globalLayoutListener)
        dismissCallback?.invoke()
    }

    override fun show() {
        super.show()
        // A snapshot that is set is shown; with no snapshot the area stays INVISIBLE and keeps its
        // space.
        snapshot?.let {
            snapshot = it
            contentView?.findViewById<RoundedImageView>(R.id.riv_snapshot)?.setImageBitmap(snapshot)
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.visibility = View.VISIBLE
        } ?: run {
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.visibility =
                View.INVISIBLE
        }

        //设置发送消息长度限制

        contentView?.findViewById<EditText>(R.id.et_send_message)?.filters =
            arrayOf(InputFilter.LengthFilter(PetLiveBlockConfig.getBlockCount()))

        //键盘弹出显示

        contentView?.findViewById<EditText>(R.id.et_send_message)?.postDelayed({
            // Runs 100 ms after show() so the field is attached, and asks for the keyboard only if
            // the field is on screen.
            contentView?.findViewById<EditText>(R.id.et_send_message)?.let {
                Logger.debugWithTag(
                    "信息流",
                    "执行了键盘弹出---${it.isShown}"
                )
                if (it.isShown()) {
                    val imm = context?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }, 100)

        //键盘弹出监听，键盘隐藏时关闭弹窗

        val activity = context as Activity?
        val decorView: View? = activity?.window?.decorView

        // Removes any listener left from an earlier show() before building a new one, so listeners
        // do not stack up.
        decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visibleDisplayRect = Rect()
            decorView?.getWindowVisibleDisplayFrame(visibleDisplayRect)
            Log.d(
                "信息流",
                " decorViewVisibleHeight" + decorViewHeight + "---visibleHeight:" + visibleDisplayRect.height()
            )
            // Example: the first pass stores 2000; the keyboard opens and the frame is 1200, which
            // is less than 2000 and is logged as opened; the keyboard closes and the frame is
            // 2000, which is more than the stored 1200, so the last branch dismisses the dialog.
            if (decorViewHeight == 0) {
                Logger.debugWithTag("信息流", "decorViewVisibleHeight == 0")
            } else if (decorViewHeight > visibleDisplayRect.height()) {
                //键盘弹出
                Logger.debugWithTag("信息流", "键盘弹出")
            } else if (decorViewHeight == visibleDisplayRect.height()) {
                Logger.debugWithTag("信息流", "decorViewVisibleHeight == visibleDisplayRect.height()")
            } else {
                //键盘隐藏
                Logger.debugWithTag("信息流", "键盘隐藏")
                decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
                // The content is hidden first, so nothing shows while the dialog is closing.
                contentView?.visibility = View.GONE
                dialog?.dismiss()


            }

            // Stored after the comparison, so each pass is compared with the frame from the pass
            // before it.
            decorViewHeight = visibleDisplayRect.height()

        }


        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

        // The listener returns true for keys it handles, so they do not reach other handlers; it
        // returns false for all other keys.
        contentView?.findViewById<EditText>(R.id.et_send_message)?.setOnKeyListener { v, keyCode, event ->


            if (keyCode == KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_SOFT_LEFT) {
                val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) { //显示时
                    //隐藏一下软键盘
                    imm.hideSoftInputFromWindow(
                        contentView?.findViewById<EditText>(
                            R.id.et_send_message
                        )?.getWindowToken(), 0
                    )
                }
                //发送消息
                //默认选择图片
                selectPicture = SPHandle.getDefault(context)
                    .getBoolean("pet_live_msg_send_un_select_picture").not()
                // The attach flag is read again from preferences, so the value sent matches the
                // saved toggle; a null text is sent as an empty string.
                sendMessageListener?.sendMessage(
                    recordId,
                    contentView.findViewById<EditText>(R.id.et_send_message).text?.toString()
                        ?: "",
                    selectPicture
                )

                // The text, snapshot and messageSent are reset before dismiss(), so
                // onDialogDismiss and the callback see the sent state.
                contentView.findViewById<EditText>(R.id.et_send_message).text.clear()
                snapshot = null
                messageSent = true
                dialog.dismiss()
                true
            } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                //根据这个解决返回键穿透的问题
                if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
                    return@setOnKeyListener false
                }
                // Back, Home, Menu and Escape close the dialog and are consumed, so the key does
                // not also act on the activity underneath.
                dialog?.dismiss()
                true
            } else {
                // Other keys return false so the EditText still handles typing.
                false
            }
        }

    }


    companion object {
        /**
         * Called once for each Enter press with the record id, the entered text and whether the
         * snapshot should be attached.
         */
        interface ISendMessage {
            fun sendMessage(recordId: String, text: String, isSendBitmap: Boolean)
        }
    }
}
