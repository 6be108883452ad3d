/*
 * Adds an extension that appends text to a SpannableStringBuilder, coloured across its whole
 * length and bold when asked. EXCLUSIVE_EXCLUSIVE keeps these spans from spreading onto text
 * appended later.
 */
package com.pet.circle.main.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

//扩展方法
fun SpannableStringBuilder.append(str: String, color: Int, bold: Boolean = false) = append(SpannableStringBuilder(str).apply {

    //设置颜色
    setSpan(ForegroundColorSpan(color), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    //是否设置为粗体
    if (bold) {
        setSpan(StyleSpan(Typeface.BOLD), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
})
