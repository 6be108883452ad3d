/*
 * bind resolves each option through the template and parses it as yyyy-MM-dd. If parsing works, it
 * sets the picker's minimum, maximum or shown date. An option that is missing or cannot be parsed
 * leaves that setting unchanged.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.widget.DatePicker
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.v2.node.VNode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A date picker node: the dates between its first and last (yyyy-MM-dd), its preselected one shown. */
class DatePickerWidget(context: Context) : BaseWidget<DatePicker>(DatePicker(context)) {
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** The date the user picked (the day, at midnight). */
    val currentSelectDate: Date?
        get() = Calendar.getInstance().apply {
            // Without clear, the current hour, minute and millisecond would stay in the result.
            clear()
            set(view.year, view.month, view.dayOfMonth)
        }.time

    /**
     * runCatching turns a parse error into null, so a slash-separated value is simply ignored.
     */
    private fun date(value: String?): Date? = value?.let { runCatching { format.parse(it) }.getOrNull() }

    override fun bind(node: VNode) {
        super.bind(node)
        // With no options, only the base styling applies.
        val options = (node.baseViewModel as DatePickerModel).options ?: return
        val template = node.template
        date(template.getMap(options.startDate).asString())?.let { view.minDate = it.time }
        date(template.getMap(options.endDate).asString())?.let { view.maxDate = it.time }
        // Calendar months start at 0, the same as updateDate expects, so the month passes through
        // unchanged.
        date(template.getMap(options.selectedDate).asString())?.let {
            val c = Calendar.getInstance().apply { time = it }
            view.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        }
    }
}
