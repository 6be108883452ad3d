/*
 * Builds the view for an exception-tips dialog from a layout, fills in title and content, and caps
 * its height. createDialogView sets the texts, then measures the whole layout against the screen
 * size; if it is taller than 30% of the screen height, the content scroll view gets that limit
 * minus the title and button heights and their margins. The views are inflated lazily once per
 * helper and reused, so repeated calls refill the same view.
 */
package com.cytavel.userbundle.remote.service.exceptiontips

import android.app.Activity
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.hello.pet.R
import com.cytavel.userbundle.business.versionupdate.view.CustomNestedScrollView

class ExceptionTipsDialogHelper(private val activity: Activity) {

    private val dialogView: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.user_dialog_exception_tips, null)
    }
    private val titleTextView: TextView by lazy {
        dialogView.findViewById(R.id.titleTv)
    }
    private val dialogLayout: RelativeLayout by lazy {
        dialogView.findViewById(R.id.dialogRl)
    }
    private val contentScrollView: CustomNestedScrollView by lazy {
        dialogView.findViewById(R.id.contentScro)
    }
    private val contentTextView: TextView by lazy {
        dialogView.findViewById(R.id.contentTv)
    }
    private val btnTextView: TextView by lazy {
        dialogView.findViewById(R.id.btnTv)
    }
    private val pointSize: Point by lazy {
        Point()
    }
    private var widthMeasureSpec = 0
    private var heightMeasureSpec = 0

    fun createDialogView(title: String, content: String): View {
        contentTextView.text = content
        titleTextView.text = title
        // Texts must be set first, since their length decides the measured height.
        adjustContentHeight()
        return dialogView
    }


    private fun adjustContentHeight() {
        activity.windowManager.defaultDisplay.getSize(pointSize)
        // AT_MOST lets the layout take its natural size up to the screen size.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(pointSize.x, View.MeasureSpec.AT_MOST)
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(pointSize.y, View.MeasureSpec.AT_MOST)
        dialogLayout.measure(widthMeasureSpec, heightMeasureSpec)
        //查看Dialog的高度是否大于阈值
        val dialogLayoutMeasuredHeight = dialogLayout.measuredHeight
        // For a 2000 px tall screen the threshold is 600 px.
        val threshold = (pointSize.y * 0.3).toInt()
        if (dialogLayoutMeasuredHeight > threshold) {
            // Only the scroll view's height is limited: with a threshold of 600 and title and
            // button taking 120 and 150 including margins, the content gets 330 px.
            contentScrollView.let {
                val layoutParams: ViewGroup.LayoutParams = it.layoutParams
                //计算高度差
                layoutParams.height = threshold - measureVisibleHeight(titleTextView) - measureVisibleHeight(btnTextView)
            }
        }
    }

    private fun measureVisibleHeight(view: View): Int {
        // GONE views take no space, so they count as 0, as does a view whose params are not
        // RelativeLayout params.
        if (view.visibility != View.GONE) {
            return (view.layoutParams as? RelativeLayout.LayoutParams)?.let {
                //根据title和确认按钮实际的高度来动态计算contentScrollView的高度，让其不超过屏幕的30%
                view.measuredHeight + it.bottomMargin + it.topMargin
            } ?: 0
        }
        return 0
    }
}
