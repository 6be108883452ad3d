/*
 * Renders one tab cell. The init block inflates one of two layouts, chosen by a config flag, and
 * setNewStyleData then binds a RegisterItemData to the title, the badge and the icon area.
 * Depending on showType and iconSize, the icon area shows a small icon with text, a big icon
 * without text, a Lottie animation, a remote picture loaded through Glide, or a pair of inside
 * icons that showInsideImageAnimation slides vertically. The data is kept in mRegisterItemData for
 * later animation calls, and touches go through a GestureDetector that reports single and double
 * taps to this class's own listener type.
 */
package com.cytavel.middleware.tablibrary.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.hello.pet.R
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.middleware.tablibrary.constant.TabStatusConstant
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper
import com.cytavel.middleware.tablibrary.helper.loadUrlCache
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.visible

import java.lang.ref.WeakReference

class TabItemView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Delay in milliseconds used whenever delayImg is true, both for ImageResRunnable and for
         * applying Glide results.
         */
        private const val DISPLAY_IMG_DELAY = 40L
    }

    /**
     * Shown for big-style data (nonzero iconSize). Its translationY is also the anchor for the
     * inside-icon slide.
     */
    private var ivTabIconBig: ImageView? = null

    /**
     * Shows either a plain dot (style 1) or a text bubble (style 2).
     */
    private var badgeView: MsgCountDotView? = null

    private var ivTabIcon: ImageView? = null

    /**
     * The up and down inside icons are only populated when the data supplies all three of
     * insideUp, insideDown and big icon resources.
     */
    private var ivTabInsideIconUp: ImageView? = null

    private var ivTabInsideIconDown: ImageView? = null

    /**
     * Set to true at the end of each inside animation. Once it is true, setTabDefaultImage also
     * reveals the down icon.
     */
    private var isInsideScrollUp = false

    private var lottieViewBig: TabSafeLottieAnimationView? = null

    private var lottieViewSmall: TabSafeLottieAnimationView? = null

    private var tvTabText: TextView? = null

    private var tabIconContainer: RelativeLayout? = null

    private var tabBigIconContainer: RelativeLayout? = null

    /**
     * The data last passed to setNewStyleData. showInsideImageAnimation reads it, and
     * setTabDefaultImage records the inside-image flag on it.
     */
    private var mRegisterItemData: RegisterItemData? = null

    /**
     * Receives taps dispatched by gestureDetector rather than by the View's normal click handling.
     */
    private var onClickListener: OnClickListener? = null
    /**
     * Pushed to the badge on every bind.
     */
    private var msgCountColor = Color.RED

    /**
     * The layout is chosen once, here. If any step throws, the cell stays empty and every view
     * field stays null, so the later ?. calls do nothing.
     */
    init {
        try {
            // Clears existing children so the inflated layout is the only child.
            removeAllViews()
            var view: View?
            view = if (this.isUseSelectableUI()) {
                LayoutInflater.from(context).inflate(R.layout.item_view_tab_v4, null)
            } else {
                LayoutInflater.from(context).inflate(R.layout.item_view_tab_style3, null)
            }
            // Inflating with a null root drops the layout's own root params, so width and a 50dp
            // height are set here.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    this.dip2px(50f).toInt()))
            view?.layoutParams = params
            addView(view)
            // Must follow addView, because findViewById only searches children already attached to
            // this view.
            findView()
        } catch (e: Exception) {
        }


    }

    /**
     * This overload takes the nested OnClickListener type. It only stores the listener, which
     * gestureDetector later invokes.
     */
    fun setOnClickListener(l: OnClickListener?) {
        onClickListener = l
    }

    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    private fun findView() {
        ivTabIcon = findViewById(R.id.iv_tab_icon)
        tvTabText = findViewById(R.id.tv_tab_text)
        badgeView = findViewById(R.id.view_badge)
        ivTabIconBig = findViewById(R.id.iv_tab_icon_big)
        lottieViewBig = findViewById(R.id.lottie_view_big)
        lottieViewSmall = findViewById(R.id.lottie_view_small)
        ivTabInsideIconUp = findViewById(R.id.iv_tab_inside_icon_up)
        ivTabInsideIconDown = findViewById(R.id.iv_tab_inside_icon_down)
        tabBigIconContainer = findViewById(R.id.tabBigIconContainer)
        tabIconContainer = findViewById(R.id.tabIconContainer)
    }

    /**
     * Reads the "common_alpha_ui" flag, defaulting to false. It is queried again on each bind,
     * where it serves as delayImg, so a later change affects delays but not the inflated layout.
     */
    private fun isUseSelectableUI(): Boolean {
        return ConfigCenterManager.Companion.instance().configProvider().query("common_alpha_ui", false).value()
    }

    /**
     * Always returns true so the detector sees the whole down/up sequence it needs to tell a
     * single tap from a double tap.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(event)
        return true
    }

    /**
     * The +0.5f rounds when callers truncate with toInt. For example, 50dp at density 2.75 gives
     * 138.0, then 138px.
     */
    private fun dip2px(dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    /**
     * Picks the icon presentation by showType. PICTURE with a picUrl and isItemNeedShow true plays
     * a Lottie animation for picType "json" and loads the picture through Glide otherwise. Every
     * other PICTURE case, and every BUBBLE or RED_POINT case, shows the static icon with a 4dp top
     * margin. Any other showType leaves the views unchanged.
     */
    private fun fillImgWithShowType(registerItem: RegisterItemData, data: RegisterItemData) {

        val useSelectableUI = isUseSelectableUI()
        val s = registerItem.showType()
        when {
            s == ShowTypeEnum.PICTURE.name -> {
                when {
                    registerItem.picUrl() != null && isItemNeedShow(registerItem) -> {
                        // Turns off inside-image mode on the item before the remote picture or
                        // animation takes over the icon.
                        registerItem.setInsideImageEnabled(false)

                        if ("json".equals(registerItem.picType(), ignoreCase = true)) {
                            showImgViewVisible(data, false)
                            showLottieViewVisible(data, registerItem.picUrl()!!, true)
                        } else {
                            showLottieViewVisible(data, null, false)
                            showPic(data, useSelectableUI)
                        }
                    }
                    else -> {
                        showLottieViewVisible(data, null, false)
                        showImageView(data, 4f, useSelectableUI)
                    }
                }
            }
            s == ShowTypeEnum.BUBBLE.name -> {
                showLottieViewVisible(data, null, false)
                showImageView(data, 4f, useSelectableUI)
            }
            s == ShowTypeEnum.RED_POINT.name -> {
                showLottieViewVisible(data, null, false)
                showImageView(data, 4f, useSelectableUI)
            }
        }
    }

    /**
     * A showFrequency of 0 means show until TabCacheHelper records the guide as shown for
     * cacheKey. A value of 1 means always show, and any other value means never.
     */
    private fun isItemNeedShow(registerItem: RegisterItemData): Boolean {
        return ((registerItem.showFrequency() == 0 && !TabCacheHelper.isGuidShown(context, registerItem.cacheKey())) || registerItem.showFrequency() == 1)
    }

    /**
     * getTabIcon both picks and reveals the small or big icon. The small icon gets marginTopValue
     * dp of top margin and the big icon gets 0. The default resources are then applied
     * immediately, or after DISPLAY_IMG_DELAY through ImageResRunnable.
     */
    private fun showImageView(data: RegisterItemData, marginTopValue: Float, delayImg: Boolean = false) {
        val img: ImageView? = getTabIcon(data)
        img?.let {
            if (isShowSmallImg(data)) {
                changeImageViewSize(it, marginTopValue)
                Logger.debugWithTag("刷新", "设置间距--" + marginTopValue)
            } else {
                changeImageViewSize(it, 0f)
                Logger.debugWithTag("刷新", "设置间距--0")
            }

            if (delayImg) {
                img.postDelayed(ImageResRunnable(it, data), DISPLAY_IMG_DELAY)
            } else {
                setTabDefaultImage(it, data)
            }
        }
    }

    /**
     * Inside mode needs all three resource ids to be nonzero. In that case the resources go to the
     * big and inside icons and the imageView argument is ignored. Otherwise imageView gets
     * defaultIconRes and both inside icons are hidden.
     */
    fun setTabDefaultImage(imageView: ImageView?, data: RegisterItemData) {
        if (data.insideUpIconRes() != 0
                && data.insideDownIconRes() != 0
                && data.bigIconRes() != 0) {
            mRegisterItemData?.setInsideImageEnabled(true)
            ivTabInsideIconUp?.setImageResource(data.insideUpIconRes())
            ivTabInsideIconDown?.setImageResource(data.insideDownIconRes())
            ivTabIconBig?.setImageResource(data.bigIconRes())

            // The down icon stays hidden until at least one inside animation has finished.
            ivTabInsideIconUp?.visible()

            if (isInsideScrollUp) {
                ivTabInsideIconDown?.visible()
            }
        } else {
            mRegisterItemData?.setInsideImageEnabled(false)
            imageView?.setImageResource(data.defaultIconRes())

            ivTabInsideIconUp?.gone()
            ivTabInsideIconDown?.gone()
        }
    }

    /**
     * Converts dp to a top margin in pixels. For example, 4dp at density 3 gives 12.5, then 12px.
     */
    private fun changeImageViewSize(imageView: ImageView?, marginTopValue: Float) {
        var params: RelativeLayout.LayoutParams? = imageView?.layoutParams as? RelativeLayout.LayoutParams
        params?.topMargin = dip2px(marginTopValue).toInt()
        imageView?.layoutParams = params
    }

    /**
     * getTabIcon shows the matching icon before the picture is requested.
     */
    private fun showPic(data: RegisterItemData, delayImg: Boolean = false) {
        val img: ImageView? = getTabIcon(data)
        img?.let { loadPic(data, it, delayImg) }
    }

    /**
     * Returns ivTabIcon for small-style data and ivTabIconBig otherwise. As a side effect it shows
     * or hides the title to match.
     */
    private fun getTabIcon(data: RegisterItemData): ImageView? {
        return when {
            showImgViewVisible(data, true) -> {
                ivTabIcon
            }
            else -> {
                ivTabIconBig
            }
        }
    }

    /**
     * Hides the inside icons, then preloads picUrl with full disk caching. preload() does not bind
     * the image to a view, so the listener sets the drawable itself, and returning true from both
     * callbacks marks the result as handled.
     */
    private fun loadPic(data: RegisterItemData, img: ImageView, delayImg: Boolean = false): Target<Drawable> {
        ivTabInsideIconUp?.gone()
        ivTabInsideIconDown?.gone()
        val target = Glide.with(context)
                .load(data.picUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(object : RequestListener<Drawable> {
                    // A weak reference, so a pending request does not keep the ImageView alive.
                    val pic: WeakReference<ImageView> = WeakReference(img)
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        when {
                            // postDelayed here belongs to this TabItemView, so the delayed work
                            // runs on this view's queue.
                            delayImg -> postDelayed({ loadImgBaseSuccess(resource) }, DISPLAY_IMG_DELAY)
                            else -> loadImgBaseSuccess(resource)
                        }
                        return true
                    }

                    private fun loadImgBaseSuccess(resource: Drawable?) {
                        pic.get()?.let {
                            it.setImageDrawable(resource)
                        }
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        when {
                            delayImg -> postDelayed({ loadImgBaseFailed() }, DISPLAY_IMG_DELAY)
                            else -> loadImgBaseFailed()
                        }
                        return true
                    }

                    private fun loadImgBaseFailed() {
                        pic.get()
                                ?.let {
                                    // A failed load falls back to the item's defaultIconRes.
                                    it.setImageResource(data.defaultIconRes())
                                }
                    }
                }).preload()
        return target
    }

    /**
     * Public bind entry point. It stores the data, sets the title, color and size, then fills the
     * badge before the icon. Both steps receive the same object as registerItem and as data.
     */
    fun setNewStyleData(data: RegisterItemData) {
        mRegisterItemData = data

        tvTabText?.text = if (TextUtils.isEmpty(data.title())) ""
        else data.title()

        // A customTextColor of 0 means unset, so textColor is used instead.
        tvTabText?.setTextColor(if (data.customTextColor() == 0) data.textColor() else data.customTextColor())
        // A textSize of 0 means unset; the fallback is 10sp, which setTextSize scales by
        // scaledDensity itself.
        tvTabText?.setTextSize((if (data.textSize() != 0) data.textSize() else 10).toFloat())

        badgeView?.setMsgCountColor(msgCountColor)

        fillBadgeViewWithShowType(data, data)
        fillImgWithShowType(data, data)

    }

    /**
     * Badge rules by showType. PICTURE shows a dot only when showRedDot is true and dots are not
     * globally hidden. BUBBLE shows bubble text when the item needs showing in small style, and
     * otherwise falls back to a dot. Any other showType leaves the badge untouched.
     */
    private fun fillBadgeViewWithShowType(registerItem: RegisterItemData, data: RegisterItemData) {

        badgeView?.let { theSmallView ->
            val s = registerItem.showType()
            when {
                s == ShowTypeEnum.PICTURE.name -> {

                    when {
                        data.showRedDot() == true -> {
                            // Traced cases with showRedDot true and dots not hidden: picType "png"
                            // gives a dot; picType "json" with showFrequency 1 hides the badge;
                            // picType "json" with showFrequency 2 gives a dot.
                            when {
                                (!TabStatusConstant.instance.isDotHidden()
                                        &&
                                        ((!isItemNeedShow(registerItem)
                                                && "json".equals(registerItem.picType(), ignoreCase = true))
                                                || !"json".equals(registerItem.picType(), ignoreCase = true))) -> {
                                    showDotStyle(data)
                                }

                                else -> theSmallView.gone()
                            }
                        }
                        else -> theSmallView.gone()
                    }


                }
                s == ShowTypeEnum.BUBBLE.name -> {
                    when {
                        isItemNeedShow(registerItem) && isShowSmallImg(data) -> {
                            theSmallView.visible()
                            // A plain bubble passes false as the second argument; other bubbles
                            // use the badge's default.
                            when (data.isPlainBubble()) {
                                true -> theSmallView.setBubbleContent(data.bubbleContent(), false)
                                else -> theSmallView.setBubbleContent(data.bubbleContent())
                            }
                            theSmallView.setShowStyle(2)

                        }

                        (data.showRedDot() == true && !TabStatusConstant.instance.isDotHidden()) -> {
                            showDotStyle(data)
                        }
                        else -> theSmallView.gone()
                    }
                }
                s == ShowTypeEnum.RED_POINT.name -> {
                    when {
                        // This branch shows the dot whenever the item needs showing, without
                        // checking isDotHidden.
                        isItemNeedShow(registerItem) -> showDotStyle(data)
                        data.showRedDot() == true && !TabStatusConstant.instance.isDotHidden() -> showDotStyle(data)

                        else -> theSmallView.gone()
                    }
                }
            }
        }
    }

    /**
     * A dot appears only for small-style data. For big-style data the badge is hidden even when a
     * dot was requested.
     */
    private fun showDotStyle(data: RegisterItemData?) {
        badgeView?.let {
            when {
                isShowSmallImg(data) -> {
                    it.visible()
                    it.setShowStyle(1)
                    it.setBubbleContent("")
                }
                else -> {
                    it.gone()
                }
            }
        }
    }

    /**
     * A null resId does nothing. Any running animation is cancelled before the new load, and the
     * 4dp margin is always applied to lottieViewSmall, whichever view is passed. The fallback
     * hides both Lottie views and shows the static icon with no top margin.
     */
    private fun showLottie(lottieView: TabSafeLottieAnimationView, data: RegisterItemData, resId: String?) {
        if (resId == null)
            return
        lottieView.setVisibility(View.VISIBLE)
        lottieView.scaleType = ImageView.ScaleType.FIT_CENTER
        lottieView.cancelAnimation()
        changeImageViewSize(lottieViewSmall, 4f)

        // When the animation cannot be shown, fall back to the static icon
        lottieView.loadUrlCache(resId) {
            showLottieViewVisible(data, null, false)
            showImageView(data, 0f, isUseSelectableUI())
        }
    }

    /**
     * When isShow is false, every icon is hidden and the title is left alone. In every branch the
     * method returns the small-style flag, which getTabIcon relies on.
     */
    private fun showImgViewVisible(data: RegisterItemData?, isShow: Boolean): Boolean {
        val isSmallStyleDataUi = isShowSmallImg(data)
        when {
            !isShow -> {
                ivTabIcon?.invisible()
                ivTabIconBig?.invisible()
                ivTabInsideIconUp?.gone()
                ivTabInsideIconDown?.gone()
            }
            isSmallStyleDataUi -> {
                tvTabText?.visible()
                ivTabIcon?.visible()
                ivTabIconBig?.invisible()
            }
            else -> {
                tvTabText?.invisible()
                ivTabIcon?.invisible()
                ivTabIconBig?.visible()


            }
        }
        return isSmallStyleDataUi
    }

    /**
     * Mirrors showImgViewVisible for the Lottie views, but big style hides the title with gone
     * rather than invisible. Loading starts only when picUrl is non-null.
     */
    private fun showLottieViewVisible(data: RegisterItemData, picUrl: String?, isShow: Boolean): Boolean {
        val isSmallStyleDataUi = isShowSmallImg(data)
        when {
            !isShow -> {
                lottieViewBig?.gone()
                lottieViewSmall?.gone()
            }
            isSmallStyleDataUi -> {
                tvTabText?.visible()
                lottieViewSmall?.visible()
                lottieViewBig?.gone()
                picUrl?.let { lottieViewSmall?.let { lottieView -> showLottie(lottieView, data, picUrl) } }
            }
            else -> {
                tvTabText?.gone()
                lottieViewSmall?.gone()
                lottieViewBig?.visible()

                picUrl?.let { lottieViewBig?.let { lottieView -> showLottie(lottieView, data, picUrl) } }
            }
        }
        return isSmallStyleDataUi
    }


    /**
     * Both null data and a nonzero iconSize count as big style.
     */
    private fun isShowSmallImg(data: RegisterItemData?): Boolean {
        return data?.iconSize() == 0
    }

    /**
     * onClick receives single taps only after the detector has confirmed that no second tap
     * followed.
     */
    interface OnClickListener : View.OnClickListener {
        fun onDoubleClick(v: View)
    }

    /**
     * Runs only when the stored data enables inside animation. Both inside icons move 44dp over
     * TAB_ANIM_DURATION, relative to the big icon's translationY. Example with anchor 0 and 44dp =
     * 132px: scrollUp gives f1=0, f2=132 and ends with up at -132, down at 0; scrollUp false gives
     * f1=-132, f2=0 and ends with up at 0, down at 132.
     */
    fun showInsideImageAnimation(scrollUp: Boolean) {
        if (mRegisterItemData?.isInsideAnimEnabled() == true) {
            if (ivTabInsideIconUp != null && ivTabInsideIconUp?.context != null) {
                try {
                    // Returns early when the big icon is missing, since its translation is the
                    // anchor.
                    val relativeTranslationY = ivTabIconBig?.translationY ?: return
                    val dp44 = DeviceUtil.dp2px(context, 44f)
                    val f1 = if (scrollUp) relativeTranslationY else relativeTranslationY - dp44
                    val f2 = if (scrollUp) relativeTranslationY + dp44 else relativeTranslationY
                    val animator = ValueAnimator.ofFloat(0f, dp44.toFloat())
                    animator.duration = TAB_ANIM_DURATION
                    animator.interpolator = AccelerateDecelerateInterpolator()
                    animator.addListener(object : AnimatorListenerAdapter() {
                        // Sets the final positions explicitly, matching the last animated frame.
                        override fun onAnimationEnd(animation: Animator) {
                            if (animation != null) {
                                isInsideScrollUp = true
                                if (scrollUp) {
                                    ivTabInsideIconUp?.translationY = relativeTranslationY - dp44
                                    ivTabInsideIconDown?.translationY = relativeTranslationY
                                } else {
                                    ivTabInsideIconUp?.translationY = relativeTranslationY
                                    ivTabInsideIconDown?.translationY = relativeTranslationY + dp44
                                }
                            }
                        }

                        override fun onAnimationStart(animation: Animator) {
                            if (animation != null) {
                                // Reveals the down icon before it starts sliding into view.
                                ivTabInsideIconDown?.visible()
                            }
                        }
                    })
                    animator.addUpdateListener { it: ValueAnimator? ->
                        if (it != null) {
                            if (scrollUp) {
                                ivTabInsideIconUp?.translationY = f1 - it.animatedValue as Float
                                ivTabInsideIconDown?.translationY = f2 - it.animatedValue as Float
                            } else {
                                ivTabInsideIconUp?.translationY = f1 + it.animatedValue as Float
                                ivTabInsideIconDown?.translationY = f2 + it.animatedValue as Float
                            }
                        }
                    }
                    animator.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Property initializers run in declaration order, so this detector is created after the init
     * block has inflated the layout.
     */
    private var gestureDetector: GestureDetector? = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            val listener = onClickListener
            if (listener != null) {
                listener.onDoubleClick(this@TabItemView)
            }
            return true
        }

        // This fires only once the double-tap timeout passes without a second tap, so single taps
        // arrive slightly late.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val listener = onClickListener
            if (listener != null) {
                listener.onClick(this@TabItemView)
            }
            return true
        }
    })

    /**
     * The inside-icon slide duration in milliseconds.
     */
    private var TAB_ANIM_DURATION = 250L

    /**
     * The deferred form of setTabDefaultImage used by showImageView. The weak reference lets the
     * icon be collected while queued; if that happens, run() passes null and only the inside icons
     * and mRegisterItemData are touched.
     */
    inner class ImageResRunnable(view: ImageView, private val data: RegisterItemData) : Runnable {
        private val wv: WeakReference<ImageView> = WeakReference(view)

        override fun run() {
            setTabDefaultImage(wv.get(), data)

        }


    }
}
