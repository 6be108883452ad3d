/*
 * Builds a freeform ad layout from server-described pieces. The constructor inflates
 * `hb_ad_temp_temp_ai` and sets `coefficient` to screen width / 750. Every size, margin and font
 * size in the data is given on a 750-wide design and is multiplied by it. `bindingData` turns the
 * template's segment into an `AIBean` and creates a single-line styled text view or an image view
 * for each `aiBody` entry. Each view is placed inside `frameLayout` at an absolute offset. Success
 * is reported from `finally`, so it fires even when parsing fails or the segment is null.
 */
package com.cytavel.ads.template

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hello.pet.R
import com.cytavel.ads.dataservice.model.AIBean
import com.cytavel.ads.dataservice.model.Position
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.dataservice.model.Text
import com.cytavel.ads.dataservice.model.ViewSize
import com.cytavel.ads.ext.loge
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config

class HBAdAITemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseTemplate(context, attrs, defStyleAttr) {

    //不同分辨率手机等比缩放系数
    val coefficient: Double

    private var listener: ITemplate.InsertClickListener? = null
    override var templateType = TemplateType("temp_ai")

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override fun getView(): View {
        return this
    }

    init {
        //获取屏幕宽度，计算出当前设备等比缩放系数
        coefficient = DeviceUtils.getScreen(context).width / 750.0
        val view = LayoutInflater.from(context)
            .inflate(R.layout.hb_ad_temp_temp_ai, null)
        view.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        addView(view)
    }

    override fun bindingData(template: TemplateBean?) {
        try {
            // Clears views from any earlier bind so rebinding does not stack entries.
            findViewById<FrameLayout>(R.id.frameLayout).removeAllViews()
            // The segment is serialised back to JSON and parsed as `AIBean`; if parsing yields
            // null, binding stops and only the `finally` block runs.
            val json = JsonUtils.toJson(template?.segment)
            val segment = JsonUtils.fromJson(json, AIBean::class.java)
            segment ?: return
            segment.aiBody?.forEach {
                // Entry types other than "text" and "image" produce no view and are skipped.
                val view = when (it.type) {
                    "text" -> createTextView(it.text)
                    "image" -> createIamgeView(it.url)
                    else -> null
                }
                view?.let { v ->
                    findViewById<FrameLayout>(R.id.frameLayout).addView(
                        v, createLayoutParams(
                            it.viewSize,
                            it.position
                        )
                    )
                }
            }
        } catch (ex: Exception) {
            loge(ex.message.toString())
        } finally {
            // Runs on every path, including exceptions and the early null return.
            onTemplateLoadSuccess()
        }
    }

    private fun createTextView(textList: List<Text>?): AppCompatTextView? {
        if (textList.isNullOrEmpty()) {
            return null
        }
        return try {
            val spannableStringBuilder = SpannableStringBuilder()
            // Each `Text` piece with non-null content is styled on its own and appended; pieces
            // with null content are dropped.
            textList.forEach { text ->
                text.content?.let {
                    val spannableString = SpannableString(it)
                    spannableString.setSpan(
                        TextAppearanceSpan(
                            null,
                            //细体和粗体
                            if (text.weight > 0) {
                                Typeface.BOLD
                            } else {
                                Typeface.NORMAL
                            },
                            //对于文字大小需要做等比缩放
                            (text.size * coefficient).toInt(),
                            ColorStateList.valueOf(Color.parseColor(if (text.color == null) "#879099" else "${if (text.color!!.startsWith("#")) "" else "#"}${text.color}")),
                            null
                        ), spannableString.length - it.length,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.append(spannableString)
                }
            }
            AppCompatTextView(context).apply {
                text = spannableStringBuilder
                // Long text is cut to one line ending in an ellipsis.
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
        } catch (ex: Exception) {
            loge(ex.message.toString())
            null
        }
    }

    private fun createIamgeView(url: String?): AppCompatImageView? {
        // A null URL yields no view, so that entry is skipped.
        url ?: return null
        return AppCompatImageView(context).apply {
            val strategy = ImageStrategy.Builder()
                .withScale(Config.SCALE.FIT_CENTER)
                .build()
            ImageLoaderManager.loadImage(
                ImageRequestStrategy.Builder2(
                    url,
                    strategy
                ).build(), this
            )
        }
    }

    private fun createLayoutParams(
        viewSize: ViewSize?,
        position: Position?
    ): FrameLayout.LayoutParams {
        // A missing size or a zero width or height gives 0×0 params, so the view is added but
        // takes no space.
        if (viewSize == null || viewSize.width == 0f || viewSize.height == 0f) {
            return FrameLayout.LayoutParams(0, 0)
        }
        // Example: width 300 × 1.44 = 432 px.
        val width = viewSize.width * coefficient
        val height = viewSize.height * coefficient
        FrameLayout.LayoutParams(width.toInt(), height.toInt()).apply {
            // Position x and y become start and top margins, scaled the same way; a null position
            // leaves the view at the top-start corner.
            position?.let {
                marginStart = (it.x * coefficient).toInt()
                topMargin = (it.y * coefficient).toInt()
            }
            return this
        }
    }
}
