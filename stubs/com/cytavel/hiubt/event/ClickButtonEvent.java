package com.cytavel.hiubt.event;

/** Stand-in for the UBT SDK's button click event. */
public class ClickButtonEvent extends BaseUbtEvent {
    private final String pageId;
    private final String buttonName;

    public ClickButtonEvent(String categoryId, String pageId, String buttonName) {
        super("click", categoryId);
        this.pageId = pageId;
        this.buttonName = buttonName;
    }

    public String getPageId() { return pageId; }

    public String getButtonName() { return buttonName; }

    @Override
    public String toString() { return super.toString() + " " + pageId + "/" + buttonName; }
}
