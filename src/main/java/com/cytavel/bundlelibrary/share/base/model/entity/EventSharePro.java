package com.cytavel.bundlelibrary.share.base.model.entity;

import java.io.Serializable;

/**
 * What a page offers to share from its top-bar share button: title, text, link and picture, and
 * the channel (business line) it belongs to.
 */
public class EventSharePro implements Serializable {
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private String channel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
