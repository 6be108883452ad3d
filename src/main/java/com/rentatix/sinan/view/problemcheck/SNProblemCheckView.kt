/*
 * Shows a question with problems the user may tick, in a two-column grid that reuses the service
 * survey's tag adapter and spacing. setData sets the title and the options. submit sends the
 * survey guid, template key and ticked tag guids to SNTemplateManager as an event and as an
 * answer, then closes the dialog. The dialog is created on the first show() and reused after that.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.utils.ViewUtils
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import com.rentatix.sinan.view.servicservey.SNServiceSurveyView

/** A question with problems to tick (the service survey's tag grid); the ticked ones go as "tagList". */
class SNProblemCheckView(context: Context) : FrameLayout(context), TemplateView {
    private var bean: SNProblemCheckBean? = null
    /**
     * The same adapter as the service survey, so getCheckedTags gives the ticked OptionTags.
     */
    private val tagAdapter = SNServiceSurveyView.RateTagAdapter(context)
    private var dialog: SNDialog? = null

    init {
        inflate(context, R.layout.sn_problem_check_view, this)
        findViewById<RecyclerView>(R.id.problem_check_recycler).apply {
            // Two columns, each problem one cell.
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(SNServiceSurveyView.SpaceItemDecoration(context))
            ViewUtils.initRecyclerView(this)
            adapter = tagAdapter
        }
        findViewById<View>(R.id.btn_close).setOnClickListener { dialog?.dismiss() }
        findViewById<Button>(R.id.question_submit_btn).setOnClickListener { submit() }
    }

    fun setData(bean: SNProblemCheckBean) {
        this.bean = bean
        findViewById<TextView>(R.id.tv_title).text = bean.title
        tagAdapter.setNewData(bean.optionList)
    }

    private fun submit() {
        val params = HashMap<String, String>()
        bean?.let {
            params["surveyGuid"] = it.surveyGuid
            params["templateKey"] = it.templateKey
        }
        // Ticked tags with guids "a" and "b" give "a,b"; with nothing ticked (or a null list) an
        // empty string is still submitted.
        params["tagList"] = tagAdapter.getCheckedTags().orEmpty().joinToString(",") { it.tagGuid }
        SNTemplateManager.getInstance().reportEvent(params)
        SNTemplateManager.getInstance().submitSurvey(params)
        dialog?.dismiss()
    }

    override fun show() {
        // Built once on the first show, so setContentView runs a single time for this view.
        if (dialog == null) {
            dialog = SNDialog(context).apply { setContentView(this@SNProblemCheckView) }
        }
        dialog?.show()
    }

    override fun hide() {
        dialog?.dismiss()
    }

    override fun getView(): View = this
}
