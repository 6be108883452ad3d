/*
 * Shows a bottom sheet of beauty-filter controls for a live stream and forwards every change to
 * the beauty manager of a V2TXLivePusher held in the companion object. Callers open it through
 * showDialog, which stores the pusher and the status listener before showing the fragment. The
 * chosen style is saved under SKIN_STYLE, and the three slider levels are saved as JSON under a
 * separate key for each non-NONE style. onViewCreated binds views, installs the click and slider
 * listeners, and then restores the saved style. Restoring moves the sliders, and the slider
 * listeners then push those levels to the pusher and write them back.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.tencent.live2.V2TXLivePusher

class PetLiveBeautyFragment : DialogFragment() {

    /**
     * Set through setOnStatusListener; gets onShow from show and onDismiss from onDismiss.
     */
    private var dialogCommentListener: DialogBeautyListener? = null

    /**
     * Holds the activity recorded in onAttach; it is null before attach.
     */
    private var mActivity: Activity? = null

    /**
     * The three sliders set the beauty, whiteness and ruddy levels, in that order. Each slider's
     * value is also shown in its own progress TextView.
     */
    private var beautySb: SeekBar? = null
    private var skinWhiteSb: SeekBar? = null
    private var skinRedSb: SeekBar? = null

    private var skinNoneContainer: RelativeLayout? = null
    private var skinSmoothContainer: RelativeLayout? = null
    private var skinNatureContainer: RelativeLayout? = null

    /**
     * Only the highlight of the current style is visible; setSkinContainerLight keeps the other
     * two GONE.
     */
    private var skinNoneLight: ImageView? = null
    private var skinSmoothLight: ImageView? = null
    private var skinNatureLight: ImageView? = null

    /**
     * Decides which stored key the slider listeners write to. NONE turns those writes off. It
     * stays NONE until initSpConfig or a container click changes it.
     */
    private var currentSkinStyle = SkinStyle.NONE

    /**
     * showDialog calls this before show, so the onShow callback already reaches the listener.
     */
    fun setOnStatusListener(listener: DialogBeautyListener?) {
        dialogCommentListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pet_block_open_live_beauty_fragment, container, false)
    }

    /**
     * Calls onShow right after super.show hands the fragment to the manager, not when the view is
     * drawn.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        setStyle(0, R.style.PetCircleBottomDialog)
        dialogCommentListener?.onShow()
    }

    /**
     * Window settings go here because the dialog window exists by onStart; the sheet is full
     * width, 335dp tall and pinned to the bottom.
     */
    override fun onStart() {
        super.onStart()
        setStyle(0, R.style.PetCircleBottomDialog)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        //宽度铺满dialog
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DpUtils.dp2px(335f)
        )
        //设置背景
        dialog?.window?.setBackgroundDrawableResource(R.drawable.pet_block_open_live_beauty_dialog_bg)
        //设置底部导航栏颜色
        context?.let {
            val navigationBarcolor = ContextCompat.getColor(it, R.color.color_black_bg)
            dialog?.window?.setNavigationBarColor(navigationBarcolor)
        }

        // A dim amount of 0 leaves the screen behind the sheet undarkened.
        dialog?.window?.setDimAmount(0f)
    }

    /**
     * Views must be bound before the helpers run, since they all read these fields. The listeners
     * are installed before initSpConfig, so the first restored levels already go through the
     * slider listeners.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        beautySb = rootView.findViewById(R.id.sb_beauty_level)
        skinWhiteSb = rootView.findViewById(R.id.sb_shin_white_level)
        skinRedSb = rootView.findViewById(R.id.sb_shin_red_level)

        skinNoneContainer = rootView.findViewById(R.id.rl_skin_parent_none)
        skinSmoothContainer = rootView.findViewById(R.id.rv_skin_parent_smooth)
        skinNatureContainer = rootView.findViewById(R.id.rv_skin_parent_nature)

        skinNoneLight = rootView.findViewById(R.id.iv_skin_none_light)
        skinSmoothLight = rootView.findViewById(R.id.iv_skin_smooth_light)
        skinNatureLight = rootView.findViewById(R.id.iv_skin_nature_light)

        initListener()
        initSeekbar()
        initSpConfig()
    }

    /**
     * With nothing stored, the default 1 selects SMOOTH. Any value other than 0, 1 or 2 leaves
     * currentSkinStyle unchanged, which is NONE on a new fragment.
     */
    private fun initSpConfig() {
        //获取之前用户记录的style
        val spSkinStyle = SPUtils.getInstance().getInt(SKIN_STYLE, 1)
        //匹配style对应的skincode
        when (spSkinStyle) {
            0 -> {
                currentSkinStyle = SkinStyle.NONE
            }
            1 -> {
                currentSkinStyle = SkinStyle.SMOOTH
            }
            2 -> {
                currentSkinStyle = SkinStyle.NATURE
            }
        }
        //主播本地读取对应的skincode的level配置，如果没有配置，就写入默认配置
        setSkinSeekbarLevel(currentSkinStyle)
    }

    /**
     * Loads the level JSON saved under spSkinKey into the three sliders and their labels. When
     * nothing is saved, it first writes default levels under that key. This guarantees the
     * read-modify-write in the slider listeners finds stored text for that style.
     */
    private fun getSpSkinLevel(spSkinKey: String) {
        val spSkin = SPUtils.getInstance().getString(spSkinKey, "")
        if (!TextUtils.isEmpty(spSkin)) {
            // A field that is null in the stored JSON falls back to 0 through the elvis operators.
            val skinConfig = Gson().fromJson(spSkin, SkinConfig::class.java)
            beautySb?.progress = skinConfig?.beautyLevel ?: 0
            skinWhiteSb?.progress = skinConfig?.whitenessLevel ?: 0
            skinRedSb?.progress = skinConfig?.ruddyLevel ?: 0
            view!!.findViewById<TextView>(R.id.tv_beauty_progress).text =
                beautySb?.progress.toString()
            view!!.findViewById<TextView>(R.id.tv_shin_white_progress).text =
                skinWhiteSb?.progress.toString()
            view!!.findViewById<TextView>(R.id.tv_shin_red_progress).text =
                skinRedSb?.progress.toString()
        } else {
            // Example: the first time NATURE is chosen, the key holds nothing, so
            // {"a":2,"b":4,"c":6} is written and the sliders move to 2, 4 and 6.
            val skinConfig = SkinConfig()
            skinConfig.beautyLevel = 2
            skinConfig.whitenessLevel = 4
            skinConfig.ruddyLevel = 6
            val skinConfigJson = Gson().toJson(skinConfig)
            SPUtils.getInstance().put(spSkinKey, skinConfigJson)
            // Changing progress fires the slider listeners when the value differs. Those listeners
            // pass the level to the pusher and store it under the current style's key.
            beautySb?.progress = skinConfig.beautyLevel ?: 0
            skinWhiteSb?.progress = skinConfig.whitenessLevel ?: 0
            skinRedSb?.progress = skinConfig.ruddyLevel ?: 0
            view!!.findViewById<TextView>(R.id.tv_beauty_progress).text =
                beautySb?.progress.toString()
            view!!.findViewById<TextView>(R.id.tv_shin_white_progress).text =
                skinWhiteSb?.progress.toString()
            view!!.findViewById<TextView>(R.id.tv_shin_red_progress).text =
                skinRedSb?.progress.toString()
        }
    }

    /**
     * All three listeners follow the same order. Each logs the value, updates the label, sends the
     * value to the beauty manager, and then, unless the style is NONE, rewrites one field of the
     * current style's stored JSON.
     */
    private fun initSeekbar() {
        beautySb?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                HiLogger.d("tag", "beautySb progress = $progress")
                // The pusher is updated before the style check, so it also receives the zeros set
                // when NONE is chosen.
                mLivePusher?.getBeautyManager()?.setBeautyLevel(progress)
                view!!.findViewById<TextView>(R.id.tv_beauty_progress).text =
                    progress.toString()
                // NONE returns without persisting anything, so the levels saved for SMOOTH and
                // NATURE are kept while NONE shows zeros.
                when (currentSkinStyle) {
                    SkinStyle.NONE -> {
                        return
                    }
                    SkinStyle.SMOOTH -> {
                        // Read, change one field, write back, so the stored whiteness and ruddy
                        // levels are kept. Nothing is written unless isNotNullOrEmpty accepts the stored
                        // text.
                        val spSkin = SPUtils.getInstance().getString(SKIN_SMOOTH_LEVEL, "")
                        if (isNotNullOrEmpty(spSkin)) {
                            val skinConfig = Gson().fromJson(spSkin, SkinConfig::class.java)
                            skinConfig.beautyLevel = progress
                            val skinConfigJson = Gson().toJson(skinConfig)
                            SPUtils.getInstance().put(SKIN_SMOOTH_LEVEL, skinConfigJson)
                        }
                    }
                    // Same update as SMOOTH, but under SKIN_NATURE_LEVEL.
                    SkinStyle.NATURE -> {
                        val spSkin = SPUtils.getInstance().getString(SKIN_NATURE_LEVEL, "")
                        if (isNotNullOrEmpty(spSkin)) {
                            val skinConfig = Gson().fromJson(spSkin, SkinConfig::class.java)
                            skinConfig.beautyLevel = progress
                            val skinConfigJson = Gson().toJson(skinConfig)
                            SPUtils.getInstance().put(SKIN_NATURE_LEVEL, skinConfigJson)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
        // Whiteness slider: it repeats the beauty listener but sets whitenessLevel (JSON field
        // "b") and calls setWhitenessLevel.
        skinWhiteSb?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                HiLogger.d("tag", "skinWhiteSb progress = $progress")
                view!!.findViewById<TextView>(R.id.tv_shin_white_progress).text =
                    progress.toString()
                mLivePusher?.getBeautyManager()?.setWhitenessLevel(progress)
                when (currentSkinStyle) {
                    SkinStyle.NONE -> {
                        return
                    }
                    SkinStyle.SMOOTH -> {
                        val spSkin = SPUtils.getInstance().getString(SKIN_SMOOTH_LEVEL, "")
                        if (isNotNullOrEmpty(spSkin)) {
                            val skinConfig = Gson().fromJson(spSkin, SkinConfig::class.java)
                            skinConfig.whitenessLevel = progress
                            val skinConfigJson = Gson().toJson(skinConfig)
                            SPUtils.getInstance().put(SKIN_SMOOTH_LEVEL, skinConfigJson)
                        }
                    }
                    SkinStyle.NATURE -> {
                        val spSkin = SPUtils.getInstance().getString(SKIN_NATURE_LEVEL, "")
                        if (isNotNullOrEmpty(spSkin)) {
                            val skinConfig = Gson().fromJson(spSkin, SkinConfig::class.java)
                            skinConfig.whitenessLevel = progress
                            val skinConfigJson = Gson().toJson(skinConfig)
                            SPUtils.getInstance().put(SKIN_NATURE_LEVEL, skinConfigJson)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
        // Ruddy slider: it repeats the beauty listener but sets ruddyLevel (JSON field "c") and
        // calls setRuddyLevel.
        skinRedSb?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                HiLogger.d("tag", "skinRedSb progress = $progress")
                view!!.findViewById<TextView>(R.id.tv_shin_red_progress).text =
                    progress.toString()
                mLivePusher?.getBeautyManager()?.setRuddyLevel(progress)

                when (currentSkinStyle) {
                    SkinStyle.NONE -> {
                        return
                    }
                    SkinStyle.SMOOTH -> {
                        val spSkin = SPUtils.getInstance().getString(SKIN_SMOOTH_LEVEL, "")
                        if (isNotNullOrEmpty(spSkin)) {
                            val skinConfig = Gson().fromJson(spSkin, SkinConfig::class.java)
                            skinConfig.ruddyLevel = progress
                            val skinConfigJson = Gson().toJson(skinConfig)
                            SPUtils.getInstance().put(SKIN_SMOOTH_LEVEL, skinConfigJson)
                        }
                    }
                    SkinStyle.NATURE -> {
                        val spSkin = SPUtils.getInstance().getString(SKIN_NATURE_LEVEL, "")
                        if (isNotNullOrEmpty(spSkin)) {
                            val skinConfig = Gson().fromJson(spSkin, SkinConfig::class.java)
                            skinConfig.ruddyLevel = progress
                            val skinConfigJson = Gson().toJson(skinConfig)
                            SPUtils.getInstance().put(SKIN_NATURE_LEVEL, skinConfigJson)
                        }
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
    }

    /**
     * Each container click re-applies its style, even if it is already selected, and that reloads
     * its saved levels.
     */
    private fun initListener() {
        skinNoneContainer?.setOnClickListener {
            setSkinSeekbarLevel(SkinStyle.NONE)
        }
        skinSmoothContainer?.setOnClickListener {
            setSkinSeekbarLevel(SkinStyle.SMOOTH)
        }
        skinNatureContainer?.setOnClickListener {
            setSkinSeekbarLevel(SkinStyle.NATURE)
        }
    }

    /**
     * Applies a style. It sets the pusher's beauty style, moves the sliders, enables them or not,
     * highlights one container and saves the style number under SKIN_STYLE.
     */
    private fun setSkinSeekbarLevel(skinStyle: SkinStyle) {
        // This must be assigned before the sliders move. Otherwise the listeners fired by
        // getSpSkinLevel would write the new style's levels into the old style's key.
        currentSkinStyle = skinStyle
        when (skinStyle) {
            SkinStyle.NONE -> {
                setSkinContainerLight(true, false, false)

                // NONE passes 2 to setBeautyStyle, SMOOTH passes 0 and NATURE passes 1. This order
                // differs from the 0/1/2 values saved under SKIN_STYLE.
                mLivePusher?.getBeautyManager()?.setBeautyStyle(2)
                beautySb?.progress = 0
                skinWhiteSb?.progress = 0
                skinRedSb?.progress = 0
                view!!.findViewById<TextView>(R.id.tv_beauty_progress).text = "0"
                view!!.findViewById<TextView>(R.id.tv_shin_white_progress).text = "0"
                view!!.findViewById<TextView>(R.id.tv_shin_red_progress).text = "0"
                // The sliders stay disabled under NONE, so the user cannot move levels that would
                // not be saved.
                beautySb?.isEnabled = false
                skinWhiteSb?.isEnabled = false
                skinRedSb?.isEnabled = false
                // The saved numbers 0, 1 and 2 match the cases read back in initSpConfig.
                SPUtils.getInstance().put(SKIN_STYLE, 0)
            }
            SkinStyle.SMOOTH -> {
                mLivePusher?.getBeautyManager()?.setBeautyStyle(0)
                // The saved or default levels for SMOOTH are loaded before the sliders are
                // enabled.
                getSpSkinLevel(SKIN_SMOOTH_LEVEL)
                setSkinContainerLight(false, true, false)
                beautySb?.isEnabled = true
                skinWhiteSb?.isEnabled = true
                skinRedSb?.isEnabled = true
                SPUtils.getInstance().put(SKIN_STYLE, 1)
            }
            SkinStyle.NATURE -> {
                mLivePusher?.getBeautyManager()?.setBeautyStyle(1)
                getSpSkinLevel(SKIN_NATURE_LEVEL)
                setSkinContainerLight(false, false, true)
                beautySb?.isEnabled = true
                skinWhiteSb?.isEnabled = true
                skinRedSb?.isEnabled = true
                SPUtils.getInstance().put(SKIN_STYLE, 2)
            }
        }

    }

    /**
     * Each flag shows or hides one highlight. Callers pass exactly one true.
     */
    private fun setSkinContainerLight(none: Boolean, smooth: Boolean, nature: Boolean) {
        skinNoneLight?.visibility = if (none) {
            View.VISIBLE
        } else {
            View.GONE
        }
        skinSmoothLight?.visibility = if (smooth) {
            View.VISIBLE
        } else {
            View.GONE
        }
        skinNatureLight?.visibility = if (nature) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Keeps its own reference to the host activity; getBaseActivity returns it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    /**
     * Returns the activity captured in onAttach, or null if attach has not happened yet.
     */
    private fun getBaseActivity(): Activity? {
        return mActivity
    }

    /**
     * Callback for the host, invoked from show and from onDismiss.
     */
    interface DialogBeautyListener {
        fun onShow()
        fun onDismiss(dialog: DialogInterface)
    }

    /**
     * The shared pusher is released only on a real dismiss. During a configuration change, the
     * recreated dialog keeps controlling the same pusher. The host listener is notified in both
     * cases.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (activity?.isChangingConfigurations != true) {
            mLivePusher = null
        }
        dialogCommentListener?.onDismiss(dialog)
    }

    /**
     * Clears the fragment manager that showDialog stored in the companion object.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFragmentManager = null
    }

    /**
     * These keys are shared by every instance through SPUtils.getInstance(). SKIN_STYLE holds an
     * Int, and the two level keys hold SkinConfig JSON.
     */
    companion object {
        const val SKIN_STYLE = "skin_style"
        const val SKIN_SMOOTH_LEVEL = "skin_smooth_level"
        const val SKIN_NATURE_LEVEL = "skin_nature_level"
        private const val TAG = "tag"


        private var mFragmentManager: FragmentManager? = null
        /**
         * Kept in the companion object so that any instance, including one recreated by the
         * system, reaches the pusher given to showDialog.
         */
        private var mLivePusher: V2TXLivePusher? = null

        /**
         * Entry point: stores the manager and pusher, attaches the listener, then shows a new
         * instance. A later call replaces the pusher for every instance.
         */
        fun showDialog(
            fragmentManager: FragmentManager,
            livePusher: V2TXLivePusher,
            dialogFragment: DialogBeautyListener?
        ): PetLiveBeautyFragment {
            val frag = PetLiveBeautyFragment()
            mFragmentManager = fragmentManager
            mLivePusher = livePusher
            frag.setOnStatusListener(dialogFragment)
            frag.show(fragmentManager, "PetCircleCommentFragment")

            return frag
        }
    }

    //字段名与已保存的配置json保持一致
    class SkinConfig {
        /**
         * The three levels are nullable and default to 0. A field missing from the stored JSON
         * therefore keeps 0 after Gson fills the object.
         */
        @SerializedName("a")
        var beautyLevel: Int? = 0
        @SerializedName("b")
        var whitenessLevel: Int? = 0
        @SerializedName("c")
        var ruddyLevel: Int? = 0
    }

    /**
     * The saved SKIN_STYLE numbers equal these ordinals. The code still maps them with an explicit
     * when, so reordering these constants does not change stored data.
     */
    enum class SkinStyle {
        NONE,
        SMOOTH,
        NATURE
    }
}
