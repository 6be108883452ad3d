/*
 * Styles and logs the search tabs. The selected tab's title is rebuilt as bold span text, and each
 * page the pager selects is logged under the search tag.
 */
package com.pet.virtual.main

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cytavel.publicbundle.logger.Logger

/** The selected search tab's title is bold, the others plain. */
class TabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val title = tab?.text?.toString() ?: return
        // The span covers the whole title; a tab without text is left alone.
        tab.text = SpannableString(title).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // toString drops the bold span and leaves plain text.
        tab?.text = tab?.text?.toString()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}

/** Logs the search tab page that is shown. */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        Logger.debugWithTag("search", "tab page $position")
    }
}
