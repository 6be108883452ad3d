/*
 * Custom layout that inflates the use-guide screen and lists options in a vertical RecyclerView
 * through SNUseGuideAdapter. It shows itself inside an SNDialog that is created on first show. The
 * close and submit buttons forward to the current listener. When the dialog is built, it installs
 * its own listener that dismisses it, replacing any listener set earlier.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean

/**
 * 使用引导视图，展示时包装在对话框中
 */
class SNUseGuideView : RelativeLayout, TemplateView {
    /**
     * Set from the constructor argument in initView; initDialog uses the View's getContext()
     * instead.
     */
    private lateinit var context: Context

    private var adapter: SNUseGuideAdapter? = null
    private var useGuideBean: SNUseGuideBean? = null

    private var dialog: SNDialog? = null
    private var listener: UseGuideListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every constructor ends here, so each instance inflates its layout and wires its buttons
     * exactly once.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {
        this.context = context
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.sn_useguide_view, this)
        initRecyclerView()
        initClickListeners()
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.useguide_recycler)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun initClickListeners() {
        // The listener is read at click time, so a later setOnUseGuideListener takes effect, and a
        // null listener makes clicks do nothing.
        findViewById<ImageView>(R.id.useguide_close_btn).setOnClickListener {
            listener?.onClose()
        }
        findViewById<Button>(R.id.useguide_submit_btn).setOnClickListener {
            listener?.onSubmit()
        }
    }

    fun setUseGuideData(snUseGuideBean: SNUseGuideBean) {
        useGuideBean = snUseGuideBean
        val titleTV = findViewById<TextView>(R.id.useguideview_title_tv)
        titleTV.text = snUseGuideBean.title
        // Each call builds a fresh adapter, so calling it again replaces the previous option list
        // rather than appending to it.
        adapter = SNUseGuideAdapter(context, snUseGuideBean.optionList)
        val recyclerView = findViewById<RecyclerView>(R.id.useguide_recycler)
        recyclerView.adapter = adapter
    }

    interface UseGuideListener {
        fun onSubmit()
        fun onClose()
    }

    fun setOnUseGuideListener(useGuideListener: UseGuideListener) {
        this.listener = useGuideListener
    }

    override fun show() {
        initDialog()
        dialog?.show()
    }

    override fun hide() {
        // hide keeps the dialog instance, and dismiss from the buttons also leaves the field set,
        // so the next show reuses the same dialog.
        dialog?.hide()
    }

    override fun getView(): View {
        return this
    }

    private fun initDialog() {
        // This guard sets the content view and the dismissing listener only once. A listener set
        // before the first show is overwritten, while one set afterwards replaces the dismiss
        // behaviour.
        if (dialog == null) {
            dialog = SNDialog(getContext())
            dialog?.setContentView(this)
            setOnUseGuideListener(object : SNUseGuideView.UseGuideListener {
                override fun onSubmit() {
                    dialog?.dismiss()
                }

                override fun onClose() {
                    dialog?.dismiss()
                }
            })
        }
    }

}
