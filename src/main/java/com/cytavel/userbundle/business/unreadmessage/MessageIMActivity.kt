/*
 * Shows two tabs over one container. select creates a tab's fragment on first use, hides every
 * created one and shows the chosen one in a single transaction, then marks only that tab selected.
 * init wires the tab clicks and opens the first tab.
 */
package com.cytavel.userbundle.business.unreadmessage

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.unreadmessage.message.MessageHistoryFragment
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgFragment

/** The message centre (router /user/message, /message_center): service notices and activity messages, one tab each. */
class MessageIMActivity : BaseBackActivity() {

    /**
     * lazy, so the lookups run after the content view is set.
     */
    private val tabs by lazy { listOf(findViewById<TextView>(R.id.tab_notice), findViewById<TextView>(R.id.tab_activity)) }
    private val pages = arrayOfNulls<Fragment>(2)

    override fun getContentView(): Int = R.layout.user_activity_message_im

    override fun init() {
        super.init()
        setTopBarTitle(getString(R.string.user_msg_title))
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { select(i) } }
        select(0)
    }

    private fun select(index: Int) {
        val tx = supportFragmentManager.beginTransaction()
        pages.forEach { it?.let(tx::hide) }
        // A page is built and added once; later visits only show it again.
        val page = pages[index] ?: (if (index == 0) MessageHistoryFragment.newInstance() else UserPushMsgFragment())
            .also { pages[index] = it; tx.add(R.id.message_container, it) }
        tx.show(page).commitNowAllowingStateLoss()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }
}
