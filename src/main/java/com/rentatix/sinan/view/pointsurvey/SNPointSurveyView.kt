/*
 * Shows a question scored by one tap on a number and sends the chosen number as "score".
 * setSnPointSurveyBean fills the title and builds one tappable TextView for each score in
 * minScore..maxScore. Tapping a number selects it and enables the submit button. submit reports
 * the survey guid, template key and score to SNTemplateManager, both as an event and as an answer.
 * show() puts the view into an SNDialog that it creates once and then reuses, so the bean should
 * be set before show().
 */
package com.rentatix.sinan.view.pointsurvey

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean

/** A question scored by one tap on a point (minScore..maxScore), sent as "score", in a dialog. */
class SNPointSurveyView(context: Context) : FrameLayout(context), TemplateView {
    /**
     * Stays null until setSnPointSurveyBean runs; in that case submit sends only "score", without
     * surveyGuid or templateKey.
     */
    private var bean: SNPointSurveyBean? = null
    /**
     * The one tapped point: a new tap deselects the previous one, so at most one number is
     * selected.
     */
    private var chosen: TextView? = null
    private var dialog: SNDialog? = null

    init {
        inflate(context, R.layout.sn_point_survey_view, this)
        findViewById<View>(R.id.btn_close).setOnClickListener { dialog?.dismiss() }
        findViewById<Button>(R.id.question_submit_btn).setOnClickListener { submit() }
    }

    fun setSnPointSurveyBean(bean: SNPointSurveyBean) {
        this.bean = bean
        findViewById<TextView>(R.id.tv_title).text = bean.title
        val points = findViewById<LinearLayout>(R.id.point_container)
        points.removeAllViews()
        // The range includes both ends, so minScore 0 and maxScore 10 give 11 points; if minScore
        // is greater than maxScore, no points are built and submit stays disabled.
        for (score in bean.minScore..bean.maxScore) {
            // A width of 0 with weight 1f splits the row evenly among the points.
            points.addView(TextView(context, null, 0, R.style.SN_Point).apply {
                text = score.toString()
                setOnClickListener { v ->
                    chosen?.isSelected = false
                    chosen = v as TextView
                    v.isSelected = true
                    findViewById<Button>(R.id.question_submit_btn).isEnabled = true
                }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        // Submit starts disabled for each new bean; a tap on a point is what enables it.
        findViewById<Button>(R.id.question_submit_btn).isEnabled = false
    }

    private fun submit() {
        // Without a chosen point nothing is sent and the dialog stays open.
        val score = chosen?.text?.toString() ?: return
        val params = HashMap<String, String>()
        bean?.let {
            params["surveyGuid"] = it.surveyGuid
            params["templateKey"] = it.templateKey
        }
        params["score"] = score
        SNTemplateManager.getInstance().reportEvent(params)
        SNTemplateManager.getInstance().submitSurvey(params)
        dialog?.dismiss()
    }

    override fun show() {
        // The dialog is built on the first show and reused after that, so this view is set as its
        // content only once.
        if (dialog == null) {
            dialog = SNDialog(context).apply { setContentView(this@SNPointSurveyView) }
        }
        dialog?.show()
    }

    override fun hide() {
        dialog?.dismiss()
    }

    override fun getView(): View = this
}
