package com.cytavel.hiubt.event;

/** Stand-in for the UBT SDK's page-in event. */
public class PageViewEvent extends BaseUbtEvent {
    private final String pageId;

    public PageViewEvent(String categoryId, String pageId) {
        this("page_in", categoryId, pageId);
    }

    protected PageViewEvent(String type, String categoryId, String pageId) {
        super(type, categoryId);
        this.pageId = pageId;
    }

    public String getPageId() { return pageId; }

    @Override
    public String toString() { return super.toString() + " " + pageId; }
}
