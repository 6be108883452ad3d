/*
 * Drives the activity-message tab by fetching pages of activity messages from MessageService and
 * handing them to the view, which owns the listed rows. Every fetch goes through load. A null id
 * asks for the newest page, and a message id asks for messages older than it. The view's adapter
 * data is the only state the presenter reads, and whether it is empty decides when the loading
 * placeholder or the error view appears. Both outcomes tell the shared message-history observers
 * that loading has ended, unless the presenter is already destroyed.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.unreadmessage.MessageService
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMessageAction
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgList
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers

/** Activity messages of the message centre: the newest page, then older pages by the last message id. */
class UserPushMsgPresenterImpl(context: Context, private val view: UserPushMsgPresenter.View) :
    AbstractMustLoginPresenter(context, view), UserPushMsgPresenter {

    /** The tab shown with nothing listed yet: its first page is fetched. */
    override fun onResume() {
        super.onResume()
        // Only an empty list triggers the fetch, so coming back to a tab that already shows
        // messages does not reload it.
        if (view.getAdapter().data.isEmpty()) refreshMessages()
    }

    override fun refreshMessages() {
        // The full-screen loading view appears only for the first fill; when rows are already
        // listed, the refresh runs behind them.
        if (view.getAdapter().data.isEmpty()) view.setLoadingMessageViewVisiable(true)
        load(null)
    }

    /** A new activity message arrived: the newest page is fetched again. */
    override fun refreshOnNewMsg(bundle: Bundle) {
        load(null)
    }

    override fun loadMoreMessages() {
        // The last listed message's id is the paging cursor. If the list is empty or that id is
        // null, there is nothing to page from, so onFinishLoad ends the load-more at once and no
        // request is sent.
        load(view.getAdapter().data.lastOrNull()?.msgId ?: return view.onFinishLoad())
    }

    override fun onItemClicked(list: List<ActivityMsgInfo>, pos: Int) {
        // An out-of-range position is ignored instead of throwing.
        val item = list.getOrNull(pos) ?: return
        HiUBT.getInstance().track(ClickButtonEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im").apply {
            putBusinessInfo("msgid", item.msgId)
            putBusinessInfo("msgtab", "活动")
        })
        // The click is tracked either way, but a page opens only for a non-empty redirect URL.
        if (!item.redirectUrl.isNullOrEmpty()) WebUtils.openUrl(context, item.redirectUrl)
    }

    private fun load(lastMsgId: String?) {
        UserNetClient.getService(MessageService::class.java)
            .fetchActivityMessages(ActivityMessageAction(lastMsgId))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<ActivityMsgList>(this) {
                override fun onApiSuccess(data: ActivityMsgList?) {
                    // A response that arrives after the presenter is destroyed touches no views
                    // and notifies no observers.
                    if (isDestroy) return
                    MessageHistoryLoadingObserversHolder.notifyLoading(false)
                    view.setLoadingMessageViewVisiable(false)
                    // A null body or a null list becomes an empty page. The flag tells the view
                    // whether this page answered a load-more, which is the case when lastMsgId was
                    // given.
                    view.refreshView(data?.msgList.orEmpty(), lastMsgId != null)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isDestroy) return
                    MessageHistoryLoadingObserversHolder.notifyLoading(false)
                    view.setLoadingMessageViewVisiable(false)
                    // A failed load-more only ends the footer's loading. A failed refresh shows
                    // the error view only when nothing is listed, so rows that are already shown
                    // stay visible.
                    if (lastMsgId != null) view.onFinishLoad() else if (view.getAdapter().data.isEmpty()) view.showErrorView()
                }
            })
    }
}
