package com.cytavel.hiubt.event;

/** Stand-in for the UBT SDK's exposure event: a module/content of a page shown a number of times. */
public class ExposeEvent extends BaseUbtEvent {
    private final String pageId;
    private final String moduleId;
    private final String contentId;
    private final int exposureTimes;

    public ExposeEvent(String categoryId, String pageId, String moduleId, String contentId, int exposureTimes) {
        super("expose", categoryId);
        this.pageId = pageId;
        this.moduleId = moduleId;
        this.contentId = contentId;
        this.exposureTimes = exposureTimes;
    }

    public String getPageId() { return pageId; }

    public String getModuleId() { return moduleId; }

    public String getContentId() { return contentId; }

    public int getExposureTimes() { return exposureTimes; }

    @Override
    public String toString() { return super.toString() + " " + pageId + "/" + moduleId + "/" + contentId + " x" + exposureTimes; }
}
