package com.cytavel.hiubt.event;

/** Stand-in for the UBT SDK's page-out event. */
public class PageViewOutEvent extends PageViewEvent {
    public PageViewOutEvent(String categoryId, String pageId) {
        super("page_out", categoryId, pageId);
    }
}
