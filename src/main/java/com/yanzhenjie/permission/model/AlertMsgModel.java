package com.yanzhenjie.permission.model;

/**
 * Text of the banner shown at the top of the screen while the system permission dialog is up,
 * telling why the permission is needed; warn colours the title red.
 */
public class AlertMsgModel {
    private String topTitle;
    private String topContent;
    private boolean warn;
    private boolean closeDelayAlert;
    private boolean closeRationaleAlert;

    public static AlertMsgModel getNormalStyleMsg(String title, String content, boolean show) {
        AlertMsgModel model = new AlertMsgModel();
        model.topTitle = title;
        model.topContent = content;
        model.warn = false;
        return model;
    }

    public static AlertMsgModel getWarnStyleMsg(String title, String content) {
        AlertMsgModel model = getNormalStyleMsg(title, content, true);
        model.warn = true;
        return model;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getTopContent() {
        return topContent;
    }

    public boolean isWarn() {
        return warn;
    }

    public boolean isCloseDelayAlert() {
        return closeDelayAlert;
    }

    public void setCloseDelayAlert(boolean closeDelayAlert) {
        this.closeDelayAlert = closeDelayAlert;
    }

    public boolean isCloseRationaleAlert() {
        return closeRationaleAlert;
    }

    public void setCloseRationaleAlert(boolean closeRationaleAlert) {
        this.closeRationaleAlert = closeRationaleAlert;
    }
}
