/*
 * Shows a service survey with three rating views, a two-column grid of reason tags for the chosen
 * rating, an optional free-text field and a submit button, all hosted in a dialog. Setting data
 * fills the title and the hint of the extra input. Tapping a rating matches its name against the
 * template's options, stores the option and reloads the tag grid. Submit hands the rating and the
 * checked tags to serviceSurveyListener. The listener installed when the dialog is created turns
 * these into a string map, reports and submits it through SNTemplateManager, then dismisses.
 */
package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.entity.OptionTag
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.entity.servicesurvey.ServiceSurveyOption
import com.rentatix.sinan.utils.ViewUtils
import com.rentatix.sinan.view.common.SNExtraInputView

/**
 * Acts as a TemplateView: show and hide drive a lazily built dialog, and getView returns this
 * layout itself.
 */
class SNServiceSurveyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TemplateView {
    private var rateTagAdapter: RateTagAdapter? = null
    private var chosenRateView: ServiceRateView? = null
    var serviceSurveyListener: SNServiceSurveyView.ServiceSurveyListener? = null
    /**
     * Each assignment re-evaluates the submit button, so it is enabled exactly while a rating
     * option is held.
     */
    private var chosenRate: ServiceSurveyOption? = null
        set(value) {
            field = value
            updateSubmitButton()
        }
    /**
     * Only ever reset to null when the tag list is reloaded; the submitted tags come from the
     * adapter instead.
     */
    private var chosenOptionTag: OptionTag? = null
        set(value) {
            field = value
            updateSubmitButton()
        }
    /**
     * A non-null value rebinds the title and extra hint; null keeps whatever is already shown.
     */
    var data: SNSurveyTemplateBean? = null
        set(value) {
            field = value
            value?.let {
                bindTemplate(it)
            }

        }
    private var dialog: SNDialog? = null

    override fun show() {
        createDialog()
        dialog?.show()
    }

    /**
     * Builds the dialog only on the first call, and that same call replaces any
     * serviceSurveyListener set earlier with the default reporting listener.
     */
    private fun createDialog() {
        if (dialog == null) {
            dialog = SNDialog(context)
            dialog?.setContentView(this)
            serviceSurveyListener = object : ServiceSurveyListener {
                override fun onCancel() {
                    dialog?.dismiss()
                }

                override fun onSubmit(option: ServiceSurveyOption?,
                                      tagList: List<OptionTag>?) {
                    val surveyGuid = data?.surveyGuid
                    val templateKey = data?.templateKey
                    val optionGuid: String? = option?.optionGuid
                    // Joins tag guids with commas and drops the trailing one, so tags "a" and "b"
                    // give "a,b"; a null or empty list gives "".
                    val optionTag: String? =
                        if(tagList != null && tagList.size > 0) {
                            val tags = StringBuilder()
                            tagList?.forEach {
                                tags.append(it.tagGuid).append(",")
                            }
                            tags.substring(0, tags.length - 1)
                        } else {
                            ""
                        }

                    val params = HashMap<String, String>()
                    surveyGuid?.let { params["surveyGuid"] = it }
                    templateKey?.let { params["templateKey"] = it }
                    optionGuid?.let { params["optionGuid"] = it }
                    // optionTag is never null at this point, so "tagList" is always sent, possibly
                    // as an empty string.
                    optionTag?.let { params["tagList"] = it }

                    // Expects snExtraInputView in the inflated layout; "extra" is added only when
                    // the user typed something.
                    var inputView = findViewById<SNExtraInputView>(R.id.snExtraInputView)
                    if(inputView.getInputText().isNotEmpty()) {
                        params["extra"] = inputView.getInputText()
                    }
                    // The same map is passed to both calls, reporting first and then submitting.
                    SNTemplateManager.getInstance().reportEvent(params)
                    SNTemplateManager.getInstance().submitSurvey(params)
                    dialog?.dismiss()
                }
            }
        }
    }

    override fun hide() {
        dialog?.dismiss()
    }

    override fun getView(): View {
        return this
    }

    private val rateListener = object : ServiceRateView.OnRateListener {
        override fun onRate(content: String?, rateView: ServiceRateView?) {
            // Tapping the already chosen view changes nothing; otherwise the previous view is
            // unselected before the new one is stored.
            if(chosenRateView == rateView) return
            chosenRateView?.unselect()
            chosenRateView = rateView
            val rateViewContent = chosenRateView?.getRateName()
            val dissatisfied = data?.optionList?.dissatisfied?.optionName
            val normal = data?.optionList?.normal?.optionName
            val satisfaction = data?.optionList?.satisfaction?.optionName
            // The option is found by comparing display names, so the first matching branch wins if
            // names repeat, and with no match chosenRate keeps its old value.
            when (rateViewContent) {
                dissatisfied -> {
                    chosenRate = data?.optionList?.dissatisfied
                }
                normal -> {
                    chosenRate = data?.optionList?.normal
                }
                satisfaction -> {
                    chosenRate = data?.optionList?.satisfaction
                }
            }
            // Tags are reloaded only when the chosen option carries a tag list; otherwise the grid
            // keeps the previous option's tags.
            chosenRate?.optionTag?.let {
                setOptionTags(it)
            }
            updateSubmitButton()
        }
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.sn_service_survey_view, this)
        findViewById<ServiceRateView>(R.id.rate_bad_view).setOnRateListener(rateListener)
        findViewById<ServiceRateView>(R.id.rate_good_view).setOnRateListener(rateListener)
        findViewById<ServiceRateView>(R.id.rate_normal_view).setOnRateListener(rateListener)

        findViewById<RecyclerView>(R.id.service_survey_option_recycler).apply {
            // The column count must stay equal to spanCount in SpaceItemDecoration, which assumes
            // two columns.
            layoutManager = GridLayoutManager(context, 2) //这块强制2列
        }
        findViewById<RecyclerView>(R.id.service_survey_option_recycler).addItemDecoration(
            SpaceItemDecoration(context))
        ViewUtils.initRecyclerView(findViewById<RecyclerView>(R.id.service_survey_option_recycler))
        rateTagAdapter = RateTagAdapter(context)
        findViewById<RecyclerView>(R.id.service_survey_option_recycler).adapter = rateTagAdapter
        rateTagAdapter?.notifyDataSetChanged()

        // Sends the current rating plus the tags checked at this moment; the button is disabled
        // until a rating exists.
        findViewById<Button>(R.id.question_submit_btn).setOnClickListener {
            serviceSurveyListener?.onSubmit(chosenRate, rateTagAdapter?.getCheckedTags())
        }
        findViewById<View>(R.id.btn_close).setOnClickListener {
            serviceSurveyListener?.onCancel()
        }
    }

    private fun bindTemplate(bean: SNSurveyTemplateBean) {
        findViewById<TextView>(R.id.tv_title).text = bean.title

        var extra = bean.extra
        // The input is made visible only for a non-empty extra, which becomes its hint; a later
        // bean without extra does not hide it again.
        if(!extra.isNullOrEmpty()) {
            findViewById<SNExtraInputView>(R.id.snExtraInputView).visibility = View.VISIBLE
            findViewById<SNExtraInputView>(R.id.snExtraInputView).setHintText(extra)
        }
    }

    fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    private fun updateSubmitButton() {
        findViewById<Button>(R.id.question_submit_btn).isEnabled = chosenRate != null
    }

    /**
     * Called on every rating change; the adapter clears all check marks, so a new rating starts
     * with no tags selected.
     */
    private fun setOptionTags(optionTags: List<OptionTag>?) {
        chosenOptionTag = null
        rateTagAdapter?.setNewData(optionTags)
        ViewUtils.expandTouchArea(findViewById<FrameLayout>(R.id.btn_close), 20)
    }

    class RateTagAdapter(context: Context) :
        BaseQuickAdapter<OptionTag, BaseViewHolder>(R.layout.sn_item_service_rate_tag) {
        override fun convert(holder: BaseViewHolder?, item: OptionTag?) {
            convertTag(holder, item)
        }

        /**
         * Clears isChecked on the tag objects themselves, so tags reused from an earlier selection
         * also come back unchecked.
         */
        override fun setNewData(data: List<OptionTag>?) {
            data?.let { list ->
                list.forEach {
                    it.isChecked = false
                }
            }
            super.setNewData(data)
        }

        /**
         * The checked flag drives both the selected state and the text color; a click flips the
         * view and the model together, then redraws every row.
         */
        protected fun convertTag(holder: BaseViewHolder?, tag: OptionTag?) {
            if (tag == null) {
                return
            }
            val reasonBtn = holder?.getView<Button>(R.id.btn_item_service_rate_reason)
            reasonBtn?.text = tag.tagName
            if (tag.isChecked) {
                reasonBtn?.isSelected = true
                reasonBtn?.setTextColor(mContext.resources.getColor(R.color.sn_color_ff0B82F1))
            } else {
                reasonBtn?.isSelected = false
                reasonBtn?.setTextColor(mContext.resources.getColor(R.color.sn_color_ff999999))
            }
            reasonBtn?.setOnClickListener { v ->
                v.isSelected = !v.isSelected
                tag.isChecked = !tag.isChecked
                notifyDataSetChanged()
            }
        }

        /**
         * The result depends only on each tag's isChecked flag, so the current on-screen state
         * matches what is submitted.
         */
        fun getCheckedTags(): List<OptionTag>? {
            return data?.filter { it.isChecked }
        }
    }

    /**
     * Spaces the two-column tag grid: each row gets a bottom gap, and the outer edges get twice
     * the inner half-gap.
     */
    class SpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        var context: Context
        val sideSpace: Int  // 一行的左右间距
        val bottomSpace: Int // 行间距

        init {
            this.context = context
            this.sideSpace = dpToPx(context, 30f) // 设置左右间距为30dp
            this.bottomSpace = dpToPx(this.context, 12f) // 设置行间距为12dp
        }

        /**
         * With sideSpace of 30dp at density 2 (60px), column 0 gets left 60 and right 30, column 1
         * gets left 30 and right 60, giving a 60px gap between columns that matches the outer
         * margins.
         */
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // Even adapter positions are treated as the left column, which holds only while every
            // item spans one cell.
            val position = parent.getChildAdapterPosition(view)
            val spanCount = 2 // 两列
            outRect.bottom = bottomSpace // 设置行间距
            // 设置左右间距
            if (position % spanCount == 0) { // 第一列
                outRect.left = sideSpace
                outRect.right = sideSpace / 2
            } else { // 第二列
                outRect.left = sideSpace / 2
                outRect.right = sideSpace
            }
        }

        private fun dpToPx(context: Context, dp: Float): Int {
            // Converts dp to pixels with the screen density and truncates the fraction through
            // toInt.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
            ).toInt()
        }
    }

    /**
     * onSubmit receives the chosen option and the checked tags, either of which may be null.
     */
    interface ServiceSurveyListener {
        fun onCancel()
        fun onSubmit(option: ServiceSurveyOption?, tagList: List<OptionTag>?)
    }
}
