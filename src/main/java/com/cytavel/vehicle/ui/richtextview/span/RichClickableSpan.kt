package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.vehicle.ui.richtextview.TextClickLink

/**
 * A piece's link: a tap calls the owner back (links that ask for it) or opens the link's URL; the
 * text keeps its own colour, without underline.
 */
class RichClickableSpan(
    private val content: String,
    private val textColor: String,
    private val link: TextClickLink?,
    private val clickAction: ((String, TextClickLink) -> Unit)? = null
) : ClickableSpan() {

    override fun onClick(widget: View) {
        val link = link ?: return
        if (link.isNeedCallback) {
            clickAction?.invoke(content, link)
        } else {
            val url = link.textLinkUrl
            if (!url.isNullOrEmpty()) WebStarter.with(widget.context).setUrl(url.trim()).start()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        if (textColor.isNotEmpty()) {
            try {
                ds.color = Color.parseColor(textColor)
            } catch (e: IllegalArgumentException) {
            }
        }
        ds.isUnderlineText = false
    }
}
