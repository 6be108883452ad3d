/*
 * Renders a RichTextEntity as styled, optionally clickable text inside an AppCompatTextView.
 * setRichText first applies view-level settings (alignment, line spacing, line limit, auto-size,
 * ellipsis, whole-view click) and then walks richTextDetailList, appending each detail's text or
 * an image placeholder to one SpannableStringBuilder. Span ranges are worked out from the builder
 * length before each append. Style values live in mutable fields that start at the entity defaults
 * and are overridden per detail, so the order of the two setup calls and of the details matters.
 * Images arrive later through Glide and re-set the text; onMeasure caps a shared layout's line
 * count by reflection.
 */
package com.cytavel.vehicle.ui.richtextview

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.DynamicLayout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtextview.placeholder.PlaceHolderDrawable
import com.cytavel.vehicle.ui.richtextview.span.AlignVerticalImageSpan
import com.cytavel.vehicle.ui.richtextview.span.FakeBoldSpan
import com.cytavel.vehicle.ui.richtextview.span.RichBorderSpan
import com.cytavel.vehicle.ui.richtextview.span.RichClickableSpan
import com.cytavel.vehicle.ui.richtextview.span.RichLetterSpacingSpan
import com.cytavel.vehicle.ui.richtextview.span.RichTypefaceSpan
import java.lang.reflect.Field

/**
 * 自定义排版支持
 *
 *  文本对齐：textAlign
 *  最大行数：maxLines
 *  行间距：lineSpacing
 *  自动缩放：autoTextSizeMax/autoTextSizeMin
 *  省略方式：ellipsize
 */
class RichTextView : androidx.appcompat.widget.AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Builds the view and renders the entity at once, with no click parent id and no custom link
     * callback.
     */
    constructor(context: Context, richTextEntity: RichTextEntity) : super(context) {
        setRichText(richTextEntity)
    }

    /**
     * clickParentId is only used when some detail carries a textClickLink, where it is handed to
     * ClickLinkMovementMethod.getInstance.
     */
    constructor(context: Context, richTextEntity: RichTextEntity,clickParentId:Int) : super(context) {
        setRichText(richTextEntity,clickParentId)
    }

    /**
     * 自定义链接点击处理，其参数2为对应的数据模型
     */
    constructor(
            context: Context, richTextEntity: RichTextEntity,
            clickParentId: Int,
            clickAction: (String, TextClickLink) -> Unit
    ) : super(context) {
        // clickAction receives the link's content and model instead of the default link handling,
        // both for per-span links and for whole-view clicks when allClickFlag is set.
        setRichText(richTextEntity, clickParentId, clickAction)
    }


    /**
     * Safe to call again on a reused view: pending image loads are dropped first, and a null
     * entity just clears the text. The view attributes must be applied before the spans, because
     * setTextViewAttr sets allClickable, which decides whether per-span click spans are added.
     */
    fun setRichText(richTextEntity: RichTextEntity?,
                    clickParentId: Int? = null,
                    clickAction: ((content:String, link:TextClickLink) -> Unit)? = null
    ) {
        var data = richTextEntity
        // Clearing the previous targets stops a late bitmap from an earlier entity from calling
        // setText on its old builder and replacing the new content.
        imageTargets.forEach { Glide.clear(it) }
        imageTargets.clear()
        if (data == null) {
            text = null
            return
        }
        setTextViewAttr(data,clickAction)
        setTextViewSpan(data,clickAction)

        // 监听链接跳转
        data.richTextDetailList?.run {
            // The movement method is installed only when at least one detail has a link; otherwise
            // the current movementMethod is left as it is.
            val hasLink = any {
                it.textClickLink != null
            }
            if(hasLink) {
                movementMethod = ClickLinkMovementMethod.getInstance(clickParentId ?: 0)
                // A transparent highlight hides the selection colour the text view would otherwise
                // paint over a pressed link.
                highlightColor = Color.TRANSPARENT // 按下/点击效果
            }
        }

    }

    /**
     * With INCLUSIVE_EXCLUSIVE the end of every span is exclusive, so text appended later for the
     * next detail is not pulled into the spans of the one before it.
     */
    private var spanFlags = Spanned.SPAN_INCLUSIVE_EXCLUSIVE

    /**
     * 当前字体大小
     */
    private var fontSize = 0f
    /**
     * These style fields hold the value currently in force while spans are built; each append
     * method overwrites a field only when the detail supplies its own value.
     */
    private var textColor = ""
    private var textBgColor = ""
    private var fontName = ""
    private var fontWeight = ""
    /**
     * Auto-size bounds in sp; they are also read by appendTextSpan to decide whether a fixed size
     * span is allowed.
     */
    private var autoTextSizeMin = 0
    private var autoTextSizeMax = 0
    /**
     * True when the whole view handles clicks; the append methods then skip per-span
     * RichClickableSpans so a tap is not handled twice.
     */
    private var allClickable = false
    /**
     * Holds every image request started for the current content so the next setRichText can cancel
     * them.
     */
    private val imageTargets = mutableListOf<SimpleTarget<Bitmap>>()


    private fun setTextViewAttr(entity: RichTextEntity,function: ((String, TextClickLink) -> Unit)? = null) {

        var textAlign = entity.textAlign
        // Only LEFT and MIDDLE map to start and centre; any other value, null included, aligns to
        // the end.
        textAlignment = when {
            textAlign == TextAlignType.LEFT.type -> {
                View.TEXT_ALIGNMENT_TEXT_START
            }
            textAlign == TextAlignType.MIDDLE.type -> {
                View.TEXT_ALIGNMENT_CENTER
            }
            else -> {
                View.TEXT_ALIGNMENT_TEXT_END
            }
        }

        var lineSpacing = entity.lineSpacing
        if(lineSpacing != null && lineSpacing > 0f) {
            // The dp value is turned into pixels and added as extra spacing, with a multiplier of
            // 1 so the font's own line height stays unchanged.
            setLineSpacing(DeviceUtil.dip2px(context, lineSpacing).toFloat(), 1f)
        }

        var maxLines = entity.maxLines
        if(maxLines != null && maxLines > 0) {
            this.maxLines = maxLines
        }


        autoTextSizeMin = entity.autoTextSizeMin
        autoTextSizeMax = entity.autoTextSizeMax
        // Auto-size turns on only with a valid range and a maxWidth set below the TextView default
        // of Int.MAX_VALUE. For example min 12 and max 18 with maxWidth 300px lets the size step
        // from 12sp to 18sp by 1sp; min 18 and max 12, or no maxWidth, leaves auto-size off.
        if(autoTextSizeMin > 0 && autoTextSizeMax > 0 && autoTextSizeMax > autoTextSizeMin && maxWidth < Int.MAX_VALUE) {
            gravity = Gravity.CENTER_VERTICAL
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,autoTextSizeMin,autoTextSizeMax,1, TypedValue.COMPLEX_UNIT_SP)
        }

        var ellipsize = entity.ellipsize
        this.ellipsize = when {
            // Values other than MARQUEE, START and MIDDLE, null included, truncate at the end.
            ellipsize == EllipsizeMode.MARQUEE.type -> TextUtils.TruncateAt.MARQUEE
            ellipsize == EllipsizeMode.START.type -> TextUtils.TruncateAt.START
            ellipsize == EllipsizeMode.MIDDLE.type -> TextUtils.TruncateAt.MIDDLE
            else -> TextUtils.TruncateAt.END
        }

        // allClickFlag 为 true 时才会设置 allClickable 与 OnClickListener
        if (allClickable) {
            // A view reused for a new entity first loses any whole-view click handler from the
            // last one, so an entity without allClickFlag is not clickable by mistake.
            allClickable = false
            setOnClickListener(null)
            isClickable = false
        }
        entity.allClickFlag?.run {
            if(this) {
                allClickable = this
                setOnClickListener {
                    // The listener captures this entity, so a click always acts on the content
                    // that was set together with it.
                    handleViewClick(entity,function,this@RichTextView,it)
                }
            }
        }


        // Only acts when the view already has a ConstraintLayout parent at call time; in the
        // entity constructors the view has no parent yet, so this step is skipped there.
        if (parent is ConstraintLayout) { // 避免在约束布局中需要shrink却无法shrink的情况
            if (layoutParams.width == ConstraintLayout.LayoutParams.WRAP_CONTENT) {
                val configParams = layoutParams as ConstraintLayout.LayoutParams
                configParams.constrainedWidth = true
                layoutParams = configParams
            }
        }

    }


    private fun setTextViewSpan(entity: RichTextEntity,function: ((String, TextClickLink) -> Unit)? = null) {

        // 1.0 默认值
        textColor = entity.defaultTextColor
        // Seeds the style fields with the entity defaults before any detail is read.
        textBgColor = entity.defaultTextBgColor
        fontSize = entity.defaultTextFontSize
        fontName = entity.defaultTextFontName
        fontWeight = entity.defaultTextFontWeight

        // 2.0 富文本内容
        val ssBuilder = SpannableStringBuilder()


        entity.richTextDetailList?.forEach {


            // Both indices start at the current builder length, which is where this detail's
            // content will begin.
            var startIndex = ssBuilder.length
            var endIndex = ssBuilder.length

            if (it.leadingSpace > 0) {

                // A leading space is a single space character whose glyph is replaced by an empty
                // drawable as wide as leadingSpace in dp. For example, with the builder at length
                // 5 the placeholder covers 5 to 6, and the detail's own content then starts at 6.
                ssBuilder.append(" ")
                endIndex += 1
                val placeHolderDrawable = PlaceHolderDrawable(DeviceUtil.dip2px(context, it.leadingSpace), 10)
                val textImage = AlignVerticalImageSpan(placeHolderDrawable, it.imageAlign)
                ssBuilder.setSpan(textImage, startIndex, endIndex, spanFlags)

                startIndex += 1
            }

            if(it.text.isNotEmpty()) {

                ssBuilder.append(it.text)
                // Resetting to the defaults whenever a detail has text means a style set by an
                // earlier detail carries over only into details with empty text, such as
                // image-only items, which take the last font size and text colour.
                textColor = entity.defaultTextColor
                textBgColor = entity.defaultTextBgColor
                fontSize = entity.defaultTextFontSize
                fontName = entity.defaultTextFontName
                fontWeight = entity.defaultTextFontWeight
            }

            if (it.borderWidth > 0 || it.needBorder) {
                // When no border colour is given, the detail's own text colour is used, not the
                // colour carried over from earlier details.
                var boarderColor = it.borderColor
                if(boarderColor.isEmpty()) {
                    boarderColor = it.textColor
                }
                // The border span covers the detail's text, which was appended above. For example,
                // text "abc" starting at 6 gives the range 6 to 9.
                appendBorderSpan(ssBuilder, it,boarderColor,startIndex,endIndex + it.text.length, function = function)
            } else {
                // 3.0 生成 ImageSpan、TextSpan，依次追加添加属性
                if (it.imageUrlString.isNotEmpty()) {
                    // appendImageSpan appends its own one-character space, so the range is one
                    // character long. With empty text and the builder at length 9, the image
                    // covers 9 to 10.
                    appendImageSpan(ssBuilder, it, startIndex, endIndex + 1, function = function)
                } else {
                    appendTextSpan(ssBuilder, it, startIndex, endIndex + it.text.length, it.text, function = function)
                }
            }

        }
        // The text is set once at the end; image callbacks set the same builder again later as
        // each bitmap arrives.
        text = ssBuilder
    }

    private fun appendTextSpan(ssBuilder: SpannableStringBuilder, richTextDetail: RichTextDetail, startIndex: Int, endIndex: Int, content: String, function: ((String, TextClickLink) -> Unit)? = null) {
        if((richTextDetail.textColor).isNotEmpty()) {
            textColor = richTextDetail.textColor
        }
        try {
            // When the current colour cannot be parsed, no foreground span is added, the error is
            // logged and a toast is shown only in debuggable builds.
            ssBuilder.setSpan(ForegroundColorSpan(Color.parseColor(textColor)), startIndex, endIndex, spanFlags)
        } catch (e: Exception) {
            e.printStackTrace()
            e.printStackTrace()
            Logger.errorWithTag("RichTextView","textColor色值解析异常：${Unit}")
            if((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                val toast = Toast.makeText(context,"textColor色值解析失败！",Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        if((richTextDetail.textBgColor).isNotEmpty()) {
            textBgColor = richTextDetail.textBgColor
        }
        // A background span is added only when a detail colour or the default background is
        // present.
        if(textBgColor.isNotEmpty()) {
            try {
                ssBuilder.setSpan(BackgroundColorSpan(Color.parseColor(textBgColor)), startIndex, endIndex, spanFlags)
            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Logger.errorWithTag("RichTextView","textBgColor色值解析异常：${Unit}")
                if((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                    val toast = Toast.makeText(context,"textBgColor色值解析失败！",Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }

        val fontSize = richTextDetail.textFontSize
        if (fontSize != null && fontSize > 0) {
            this.fontSize = fontSize
        }
        // 开启自动缩放时不设置固定字号
        if(!(autoTextSizeMin > 0 && autoTextSizeMax > 0 && autoTextSizeMax > autoTextSizeMin && maxWidth < Int.MAX_VALUE)) {
            // The size is given in sp and turned into pixels, because AbsoluteSizeSpan built this
            // way measures in pixels.
            ssBuilder.setSpan(
                    AbsoluteSizeSpan(DeviceUtil.sp2px(context, this.fontSize)),
                    startIndex,
                    endIndex,
                    spanFlags)
        }

        if ((richTextDetail.textFontName).isNotEmpty()) {
            fontName = richTextDetail.textFontName
        }
        if (fontName.isNotEmpty()) {
            try {
                // fontName is used as an asset path; if the asset cannot be loaded, the range
                // keeps the view's typeface and only a log entry is written.
                val typeface = Typeface.createFromAsset(context.assets, fontName)
                ssBuilder.setSpan(RichTypefaceSpan(typeface), startIndex, endIndex, spanFlags)
            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Logger.errorWithTag("RichTextView","字体名解析异常：${Unit}")
            }
        }

        if ((richTextDetail.textFontWeight).isNotEmpty()) {
            fontWeight = richTextDetail.textFontWeight
        }
        if (fontWeight.isNotEmpty()) {
            // MEDIUM and SEMIBOLD use FakeBoldSpan, BOLD uses a bold style, the DINA values load
            // the matching DIN asset font, and any other non-empty value sets a normal style.
            when {
                fontWeight == FontWeightType.MEDIUM.type
                        || fontWeight == FontWeightType.SEMIBOLD.type -> {    // 中粗体/半粗体
                    ssBuilder.setSpan(FakeBoldSpan(), startIndex, endIndex, spanFlags)
                }
                fontWeight == FontWeightType.BOLD.type -> {  // 加粗
                    ssBuilder.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, spanFlags)
                }
                fontWeight == FontWeightType.DINA.type -> {
                    try {
                        var typeface = Typeface.createFromAsset(context.assets, FontNameType.DINAlternate.type)
                        ssBuilder.setSpan(RichTypefaceSpan(typeface), startIndex, endIndex, spanFlags)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        e.printStackTrace()
                        Logger.errorWithTag("RichTextView","字体名解析异常：${Unit}")
                    }
                }
                // Both DINABLOD and DINABOLD load the bold DIN asset.
                fontWeight == FontWeightType.DINABLOD.type
                        || fontWeight == FontWeightType.DINABOLD.type -> {
                    try {
                        var typeface = Typeface.createFromAsset(context.assets, FontNameType.DINAlternateBold.type)
                        ssBuilder.setSpan(RichTypefaceSpan(typeface), startIndex, endIndex, spanFlags)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        e.printStackTrace()
                        Logger.errorWithTag("RichTextView","字体名解析异常：${Unit}")
                    }
                }
                else -> {  // 常规体
                    ssBuilder.setSpan(StyleSpan(Typeface.NORMAL), startIndex, endIndex, spanFlags)
                }
            }
        }

        val letterSpacing = richTextDetail.letterSpacing
        // A null spacing counts as 0, so spacing is applied only for a positive value.
        if(letterSpacing?:0f > 0f){
            if(content.isNotEmpty()) {
                // The width of the first character is measured with a new default Paint, not the
                // view's paint or the span's font size, and passed with the spacing converted from
                // dp.
                val letterWidth = Paint().measureText(content,0,1)
                ssBuilder.setSpan(
                        RichLetterSpacingSpan(DeviceUtil.dip2px(context, letterSpacing!!),letterWidth),
                        startIndex,
                        endIndex,
                        spanFlags)
            }
        }

        if (richTextDetail.isHasDeleteline) {
            ssBuilder.setSpan(StrikethroughSpan(), startIndex, endIndex, spanFlags)
        }
        if (richTextDetail.isHasUnderline) {
            ssBuilder.setSpan(UnderlineSpan(), startIndex, endIndex, spanFlags)
        }


        // The click span uses the current text colour, so the link is drawn in the same colour as
        // its text.
        if (!allClickable && richTextDetail.textClickLink != null) {

            ssBuilder.setSpan(RichClickableSpan(content,textColor,richTextDetail.textClickLink,clickAction = function), startIndex, endIndex, spanFlags)
        }

    }


    private fun appendImageSpan(ssBuilder: SpannableStringBuilder, richTextDetail: RichTextDetail, startIndex: Int, endIndex: Int, function: ((String, TextClickLink) -> Unit)? = null) {

        // The appended space is the character whose glyph the image span replaces.
        ssBuilder.append(" ")

        // Uses the font size carried over from earlier details, so the placeholder line height
        // follows the surrounding text.
        val fontSize = fontSize

        ssBuilder.setSpan(AbsoluteSizeSpan(DeviceUtil.sp2px(context, fontSize)), startIndex, endIndex, spanFlags)

        // A null width counts as 0. With a positive width, a placeholder drawable of that width in
        // dp holds the space while the bitmap loads.
        if(richTextDetail.imageWidth?:0f > 0) {
            val placeHolderDrawable = PlaceHolderDrawable(DeviceUtil.dip2px(context, richTextDetail.imageWidth), 10)
            val textImage = AlignVerticalImageSpan(placeHolderDrawable, richTextDetail.imageAlign)
            ssBuilder.setSpan(textImage, startIndex, endIndex, spanFlags)
        }


        val resourceUrl = richTextDetail.imageUrlString
        try {

            // Values starting with "http" are loaded as URLs; any other value is looked up as a
            // drawable resource name in the app package.
            val requestBuilder = if (resourceUrl.startsWith("http")) {
                Glide.with(context).load(resourceUrl)
            } else {
                val resourceId = resources.getIdentifier(resourceUrl, "drawable", context.packageName)
                Glide.with(context).load(resourceId)
            }
            val width = richTextDetail.imageWidth?:0f
            val height = richTextDetail.imageHeight?:0f
            // Each side is resized to its dp value when positive and otherwise kept at the
            // bitmap's original size. The target is kept in imageTargets so the next setRichText
            // can cancel it.
            imageTargets += requestBuilder.asBitmap().override(if(width > 0) DeviceUtil.dip2px(context,width) else SIZE_ORIGINAL,if(height > 0)DeviceUtil.dip2px(context,height) else SIZE_ORIGINAL)
                    .dontAnimate().into(object : SimpleTarget<Bitmap>() {

                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                            drawBitmapSpan(resource, glideAnimation)
                        }

                        fun drawBitmapSpan(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            bitmap?.run {
                                // The bitmap span is set on the same builder and range captured
                                // when the request started, then the whole builder is set as the
                                // text again so the view redraws with the image.
                                val textImage = AlignVerticalImageSpan(context, this, richTextDetail.imageAlign)
                                ssBuilder.setSpan(textImage, startIndex, endIndex, spanFlags)
                                setText(ssBuilder)
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            e.printStackTrace()
            Logger.errorWithTag("RichTextView","图片资源解析异常：${Unit}")
        }


        // The link content for an image is the detail's text field, which is often empty for
        // image-only details.
        if (!allClickable && richTextDetail.textClickLink != null) {

            ssBuilder.setSpan(RichClickableSpan(richTextDetail.text,textColor,richTextDetail.textClickLink,clickAction = function), startIndex, endIndex, spanFlags)
        }
    }

    private fun appendBorderSpan(ssBuilder: SpannableStringBuilder, richTextDetail: RichTextDetail,borderColor:String, startIndex: Int, endIndex: Int, function: ((String, TextClickLink) -> Unit)? = null) {
        // Everything sits in one try block, so a colour that cannot be parsed drops both the
        // border span and the click span for this detail.
        try {

            if(richTextDetail.textColor.isNotEmpty())  {
                textColor = richTextDetail.textColor
            }
            val fontSize = richTextDetail.textFontSize
            if (fontSize != null && fontSize > 0) {
                this.fontSize = fontSize
            }
            if(richTextDetail.textFontWeight.isNotEmpty()) {
                fontWeight = richTextDetail.textFontWeight
            }
            if(richTextDetail.textBgColor.isNotEmpty()) {
                textBgColor = richTextDetail.textBgColor
            }
            // A positive uniform borderInset replaces all four per-side insets; otherwise each
            // side uses its own dp value.
            val borderInset = DeviceUtil.dip2px(context, richTextDetail.borderInset)
            // borderWidth is passed as given, without dp conversion, while the corner radius and
            // insets are turned into pixels. The background colour is null when neither the detail
            // nor the defaults supply one.
            var borderSpan = RichBorderSpan(context,
                    Color.parseColor(textColor),
                    DeviceUtil.sp2px(context, this.fontSize),
                    fontWeight,
                    richTextDetail.borderWidth,
                    Color.parseColor(borderColor),
                    DeviceUtil.dip2px(context, richTextDetail.borderCornerRadius),
                    if(borderInset>0) borderInset else DeviceUtil.dip2px(context,richTextDetail.borderInsetLeft),
                    if(borderInset>0) borderInset else DeviceUtil.dip2px(context,richTextDetail.borderInsetTop),
                    if(borderInset>0) borderInset else DeviceUtil.dip2px(context,richTextDetail.borderInsetRight),
                    if(borderInset>0) borderInset else DeviceUtil.dip2px(context,richTextDetail.borderInsetBottom),
                    if (textBgColor.isNotEmpty()) Color.parseColor(textBgColor) else null)
            ssBuilder.setSpan(borderSpan, startIndex, endIndex, spanFlags)

            if (!allClickable && richTextDetail.textClickLink != null) {

                ssBuilder.setSpan(RichClickableSpan(richTextDetail.text,textColor,richTextDetail.textClickLink,clickAction = function), startIndex, endIndex, spanFlags)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.printStackTrace()
            Logger.errorWithTag("RichTextView","边框色值解析异常：${Unit}")
            if((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                val toast = Toast.makeText(context,"border色值解析失败！",Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * super.onMeasure runs with the line count of DynamicLayout's shared static StaticLayout
     * limited to maxLines. The limit is reset to Integer.MAX_VALUE right after, so other layouts
     * that use the same shared instance are not capped.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 测量期间通过反射把 DynamicLayout 内部 StaticLayout 的最大可见行数限制为 maxLines
        var staticLayoutInstance: StaticLayout? = null
        var maxLineInstance: Field? = null
        try {
            val sStaticLayout = DynamicLayout::class.java.getDeclaredField("sStaticLayout")
            sStaticLayout.isAccessible = true
            // The field is static, so the argument to get is ignored. A null result means nothing
            // is capped and measuring goes on normally.
            staticLayoutInstance = sStaticLayout.get(DynamicLayout::class.java) as StaticLayout?

            if (staticLayoutInstance != null) {
                maxLineInstance = StaticLayout::class.java.getDeclaredField("mMaximumVisibleLineCount")
                maxLineInstance.isAccessible = true
                maxLineInstance.setInt(staticLayoutInstance, this.maxLines)
            }
        } catch (e: NoSuchFieldException) {
            // If the fields cannot be found or reached, the reflection is skipped and the view
            // measures as a plain TextView would.
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The reset happens only when the cap was actually applied, which needs both the instance
        // and the field to have been obtained.
        if (staticLayoutInstance != null && maxLineInstance != null) {
            try {
                maxLineInstance.setInt(staticLayoutInstance, Integer.MAX_VALUE)
            } catch (eiae: IllegalAccessException) {
                eiae.printStackTrace()
            }

        }
    }

    /**
     * A whole-view click acts on the first detail whose link has a non-empty URL. Details whose
     * link has no URL are never chosen, even when they request a callback.
     */
    private fun handleViewClick(entity: RichTextEntity,function: ((String, TextClickLink) -> Unit)? = null, textView: RichTextView, view: View) {

        val targetDetail = entity.richTextDetailList?.firstOrNull {
            !it.textClickLink?.textLinkUrl.isNullOrEmpty()
        }
        targetDetail?.textClickLink?.run {
            // In callback mode the content argument is an empty string because no single span was
            // tapped; without a callback nothing happens.
            if (this.isNeedCallback) {
                if (function != null) {
                    function("", this)
                }
            } else {
                val url = this.textLinkUrl
                if (!url.isNullOrEmpty()) {
                    // Otherwise the URL is trimmed and opened with WebStarter using the view's
                    // context.
                    WebStarter.with(textView.context).setUrl(url.trim()).start()
                }
            }
        }

    }

}
