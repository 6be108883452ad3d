/*
 * Fetches the message history page by page and splits each page into messages newer than the
 * server's last-new-message time and older history, then pushes the resulting sections to the
 * View. loadCache shows the list saved for the current user. loadFirstPage fetches page one,
 * resets state and saves the response as that cache. loadMore either stops or fetches the next
 * page by message id through loadHistory. Every path goes through applyMessageList, which treats
 * an empty allSections as a first page and otherwise appends; renderSections and appendSections
 * then record the id cursor, footer state and noMoreData that the next loadMore relies on.
 */
package com.cytavel.userbundle.business.unreadmessage.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.userbundle.business.unreadmessage.MessageService;
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder;
import com.cytavel.userbundle.business.unreadmessage.model.api.ReadMessageAction;
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageList;
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class MeassageHistoryImp extends AbstractMustLoginPresenter implements MessageHistroryPresenter {

    private View view;
    /**
     * Ids of the first and last message rows of the latest rendered or appended batch, with header
     * rows skipped. loadHistory sends them as the paging cursor, and an empty firstMsgId makes
     * loadMore start again from the first page.
     */
    private String lastMsgId;
    private String firstMsgId;
    /**
     * A batch with fewer sections than this is treated as the last one. Header rows count, so 19
     * messages plus a history header make 20 and count as a full page.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * A first page of at most this many sections shows the notice text instead of the footer view.
     */
    public static final int SHORT_LIST_SIZE = 4;

    /**
     * Set when the first page has history but no new rows and a zero new-message count, so history
     * is shown with no header row.
     */
    private boolean onlyHistory = false;//纯历史列表
    /**
     * Set by appendSections after a short or empty batch; only a successful loadFirstPage clears
     * it.
     */
    private boolean noMoreData = false; //没有更多数据

    /**
     * Taken from the first page only and reused for later pages: a message whose createDate is
     * greater than this is new.
     */
    private long lastNewMsgTime = 0L;

    /**
     * Also serves as the first-page flag: while it is empty, applyMessageList builds a fresh list
     * instead of appending.
     */
    private List<ReadSection> allSections = new ArrayList<>();
    private List<ReadSection> newSections = new ArrayList<>();//服务端标志的新消息列表
    /**
     * Includes the history header row when one was added, which is why hasHisTitle compares its
     * size with 1.
     */
    private List<ReadSection> historySections = new ArrayList<>();//服务端标志的历史消息列表

    /**
     * Scratch lists for one load-more batch, cleared at the start of each.
     */
    private List<ReadSection> newLoadSections = new ArrayList<>();//加载更多的新消息
    private List<ReadSection> historyLoadSections = new ArrayList<>();//加载更多的历史信息

    public MeassageHistoryImp(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HiUBT.getInstance().track(new PageViewEvent("消息中心", "APP_消息中心_通知页"));
    }

    @Override
    public void loadFirstPage() {
        ReadMessageAction action = new ReadMessageAction();
        UserNetClient.INSTANCE.getService(MessageService.class)
                .fetchMessages(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onApiSuccess(Object data) {
                        MessageList messageList = (MessageList) data;
                        handleRefreshResult(messageList);
                    }

                    public void handleRefreshResult(MessageList data) {
                        // State is reset before the destroy check, so a late response still clears
                        // the section lists and noMoreData.
                        super.onApiSuccess(data);
                        allSections.clear();
                        newSections.clear();
                        historySections.clear();
                        noMoreData = false;

                        if (isDestroy() || view == null) {
                            return;
                        }

                        // allSections was just cleared, so this takes the first-page branch and
                        // replaces whatever loadCache showed.
                        applyMessageList(data);

                        String uid = DBAccessor.getInstance().getUserAccessor().getUserId();
                        // The saved copy is keyed by the current user id. The old entry is removed
                        // before this response is written as JSON, so the next loadCache shows
                        // this page.
                        if (SPHandle.getDefault(context).contains("sp_im_cache" + uid)) {
                            SPHandle.getDefault(context).removeKey("sp_im_cache" + uid);
                        }
                        String jsonString = JsonUtils.toJson(data);
                        SPHandle.getDefault(context).putString2("sp_im_cache" + uid, jsonString);
                        MessageHistoryLoadingObserversHolder.INSTANCE.notifyLoading(false);
                        view.closeRefreshOrLoad(true);
                        view.showError("");
                        view.showError(false);
                        view.setLoadingMessageViewVisiable(false);
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg) {
                        super.onApiFailed(errCode, errMsg);
                        // On failure the list keeps whatever it showed before; only the refresh,
                        // the error message and the spinner are updated.
                        if (isDestroy() || view == null) {
                            return;
                        }
                        MessageHistoryLoadingObserversHolder.INSTANCE.notifyLoading(false);
                        view.closeRefreshOrLoad(true);
                        view.showError(errMsg);
                        view.showError(true);
                        view.setLoadingMessageViewVisiable(false);
                    }

                });
    }

    @Override
    public void loadCache() {
        String uid = DBAccessor.getInstance().getUserAccessor().getUserId();
        // With no saved entry for this user, or a null result from reading it, only the spinner is
        // shown until the network page arrives.
        if (!SPHandle.getDefault(context).contains("sp_im_cache" + uid)) {
            view.setLoadingMessageViewVisiable(true);
            return;
        }
        MessageList response = SPHandle.getDefault(context).getObject("sp_im_cache" + uid, MessageList.class);
        if (response != null) {
            applyMessageList(response);
            MessageHistoryLoadingObserversHolder.INSTANCE.notifyLoading(true);
        } else {
            view.setLoadingMessageViewVisiable(true);
        }

    }

    @Override
    public void loadHistory(String firstMsgId, String lastMsgId, String flag) {
        // Uses the View's general loading indicator rather than the first-page spinner; both
        // outcomes hide it and close the load-more footer.
        view.showLoading();
        ReadMessageAction action = new ReadMessageAction(firstMsgId, lastMsgId, flag);
        UserNetClient.INSTANCE.getService(MessageService.class)
                .fetchMessages(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onApiSuccess(Object data) {
                        MessageList messageList = (MessageList) data;
                        handleLoadResult(messageList);
                    }

                    public void handleLoadResult(MessageList data) {
                        super.onApiSuccess(data);
                        if (isDestroy() || view == null) {
                            return;
                        }
                        applyMessageList(data);
                        view.hideLoading();
                        view.closeRefreshOrLoad(false);
                        view.showError(false);
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg) {
                        super.onApiFailed(errCode, errMsg);
                        if (isDestroy() || view == null) {
                            return;
                        }
                        view.closeRefreshOrLoad(false);
                        view.hideLoading();
                        view.showError(errMsg);
                        view.showError(true);
                    }

                });
    }


    @Override
    public void openMessage(String linkUrl, String msgId) {
        // The click is tracked with the message id and tab name before navigation; a null or empty
        // link is tracked but opens nothing.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im");
        clickButtonEvent.putBusinessInfo("msgid", msgId);//通知id，点击处的通知id即可
        clickButtonEvent.putBusinessInfo("msgtab", "服务通知");//tab页面名称，例如服务通知
        HiUBT.getInstance().track(clickButtonEvent);
        if (!TextUtils.isEmpty(linkUrl)) {
            WebUtils.openUrl(context, linkUrl);
        }
    }

    @Override
    public void loadMore() {
        // Once a short or empty batch has been appended, further pulls only close the footer until
        // a refresh resets noMoreData.
        if (noMoreData) {
            view.closeRefreshOrLoad(false);
            return;
        }
        // With no cursor yet, paging starts again from the first page.
        if (TextUtils.isEmpty(firstMsgId)) {
            loadFirstPage();
        } else {
            loadHistory(firstMsgId, lastMsgId, "1");
        }
    }

    private void applyMessageList(MessageList data) {
        // First-page branch. Example: with lastNewMsgTime 1000 and messages created at 1500, 1200
        // and 900, the first two go to newList and 900 to historyList. Because new rows exist,
        // history gets a header, giving [1500, 1200, header, 900] with the line hidden on 1500 and
        // on 900.
        if (allSections.size() == 0) {
            if (data == null ||
                    EmptyUtils.isListEmpty(data.getHbaseMessageTabList())) {
                // An empty first page leaves allSections and the id cursor untouched, so the next
                // fetch is handled as a first page again.
                view.initMessage(null);
                return;
            }

            List<ReadSection> newList = new ArrayList<>();
            List<ReadSection> historyList = new ArrayList<>();

            // Each non-empty first page, cached or fresh, resets the stored unread count to zero.
            SPHandle.getDefault(context).putInt2("unReadNums", 0);
            lastNewMsgTime = data.getLastNewMsgTime();
            ArrayList<MessagesInfo> messageList = data.getHbaseMessageTabList();

            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getCreateDate() > lastNewMsgTime) {
                    ReadSection readSection = new ReadSection(messageList.get(i));
                    readSection.setLastTimeStamp(lastNewMsgTime);
                    newList.add(readSection);
                } else {
                    ReadSection readSection = new ReadSection(messageList.get(i));
                    readSection.setLastTimeStamp(lastNewMsgTime);
                    historyList.add(readSection);
                }
            }
            // New messages get their own sections whenever the first page contains any.
            if (newList.size() > 0) {
                List<ReadSection> newHideList =  hideFirstLine(newList);
                newSections.addAll(newHideList);
                allSections.addAll(newSections);
            }
            if (historyList.size() > 0) {
                List<ReadSection> historyHideList =  hideFirstLine(historyList);

                // The history header is added when new rows are shown or the server reports a
                // non-zero new-message count; otherwise the list is history-only and has no
                // header.
                if (newList.size() > 0 || data.getNewMsgCount() != 0) {
                    onlyHistory = false;
                    historySections.add(new ReadSection(true, getString(R.string.message_history)));
                    historySections.addAll(historyHideList);
                } else {
                    onlyHistory = true;
                    historySections.addAll(historyHideList);
                }
                allSections.addAll(historySections);
            }
            renderSections(allSections);
        } else {//不是首页 加载更多
            // Works out from what is already shown whether each title exists. A history title
            // means at least one history row beyond the header, or any row when the list is
            // history-only.
            boolean hasNewTitle = newSections.size() > 0;
            boolean hasHisTitle = onlyHistory ? historySections.size() > 0 : historySections.size() > 1;
            ArrayList<MessagesInfo> messagesList = data.getHbaseMessageTabList();
            if (messagesList == null || messagesList.size() == 0) {
                appendSections(null); //加载更多 无数据
                return;
            }
            newLoadSections.clear();
            historyLoadSections.clear();
            for (int i = 0; i < messagesList.size(); i++) {
                if (messagesList.get(i).getCreateDate() > lastNewMsgTime) {
                    ReadSection readSection = new ReadSection(messagesList.get(i));
                    readSection.setLastTimeStamp(lastNewMsgTime);
                    newLoadSections.add(readSection);
                } else {
                    ReadSection readSection = new ReadSection(messagesList.get(i));
                    readSection.setLastTimeStamp(lastNewMsgTime);
                    historyLoadSections.add(readSection);
                }
            }
            // Still inside the new part. If this batch reaches history, the header and its rows
            // follow the new rows. No history rows were shown yet, so the appended batch is the
            // new rows, the header and this batch's history rows.
            if (hasNewTitle && !hasHisTitle) { //历史信息的第一条
                if (historyLoadSections.size() > 0) {
                    List<ReadSection> historyHide = hideFirstLine(historyLoadSections);
                    newSections.addAll(newLoadSections);
                    historySections.add(new ReadSection(true, getString(R.string.message_history)));
                    historySections.addAll(historyHide);

                    List<ReadSection> allLoadSection = new ArrayList<>();
                    allLoadSection.addAll(newLoadSections);
                    allLoadSection.addAll(historySections);
                    appendSections(allLoadSection);
                } else {//新消息只加载到第一条
                    newSections.addAll(newLoadSections);
                    appendSections(newLoadSections);
                }
            } else if (!hasNewTitle) {//不含新消息加载
                historySections.addAll(historyLoadSections);
                appendSections(historyLoadSections);
            } else if (hasNewTitle && hasHisTitle) {//新+历史
                appendSections(historyLoadSections);
            }
        }
    }

    /**
     * Marks the first row's message to hide its line and returns a new list holding the same
     * sections. The flag is set on the shared MessagesInfo, so the input list sees it too. An
     * empty list gives a new empty list.
     */
    private List<ReadSection> hideFirstLine(List<ReadSection> list){
        if(EmptyUtils.isListEmpty(list)){
            return new ArrayList<>();
        }

        ReadSection firstSection = list.get(0);
        MessagesInfo messagesInfo = firstSection.getMessagesInfo();
        messagesInfo.setHideLine(true);

        List<ReadSection> newList = new ArrayList<>();
        newList.add(firstSection);
        for (int i = 1; i < list.size(); i++) {
            newList.add(list.get(i));
        }
        return newList;
    }

    /**
     * A leading header, which occurs when there is history with a header but no new rows, is
     * skipped for firstMsgId. A first page of 5 to 19 sections gets the footer view, one of 4 or
     * fewer gets the notice text, and one of 20 or more gets neither.
     */
    private void renderSections(List<ReadSection> data) {
        if (data == null || data.size() == 0) {
            firstMsgId = "";
            lastMsgId = "";
        } else {
            if (data.get(0).isHeader) {
                firstMsgId = data.get(1).getMessagesInfo().getMsgId();
            } else {
                firstMsgId = data.get(0).getMessagesInfo().getMsgId();
            }
            lastMsgId = data.get(data.size() - 1).getMessagesInfo().getMsgId();
        }
        view.initMessage(data);
        if (data != null && data.size() < PAGE_SIZE) {
            if (data.size() <= SHORT_LIST_SIZE) {
                view.addFooter(true);
            } else {
                view.addFooter(false);
            }
        }
    }

    /**
     * An empty batch shows the footer and stops paging. A batch shorter than PAGE_SIZE is appended
     * with the footer and also stops paging. A full batch removes the footer so more can load. The
     * cursor then moves to this batch, skipping a leading history header.
     */
    private void appendSections(List<ReadSection> data) {
        if (EmptyUtils.isListEmpty(data)) {
            view.addFooter(false);
            noMoreData = true;
            return;
        }

        if (data.size() < PAGE_SIZE) {
            view.addMessage(data);
            view.addFooter(false);
            noMoreData = true;
        } else {
            view.closeFooter();
            noMoreData = false;
            view.addMessage(data);
        }

        if (data.get(0).isHeader) {
            firstMsgId = data.get(1).getMessagesInfo().getMsgId();
        } else {
            firstMsgId = data.get(0).getMessagesInfo().getMsgId();
        }
        lastMsgId = data.get(data.size() - 1).getMessagesInfo().getMsgId();
    }


}
