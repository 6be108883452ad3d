package com.cytavel.bundlelibrary.share.base.model.entity;

/**
 * A share the page starts itself, straight to one platform: shareType 1 WeChat friend,
 * 2 Moments, 3 QQ, 4 QZone, 5 Weibo.
 */
public class DirectSharePro extends EventSharePro {
    private int shareType;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
