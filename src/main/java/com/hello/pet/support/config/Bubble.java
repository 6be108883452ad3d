/*
 * A mutable bean with a getter and setter for each of its nine fields. Every field, including the
 * boxed duration, stays null until set. These paired accessors let bean-based JSON mapping fill it
 * by property name.
 */
package com.hello.pet.support.config;

/**
 * A tab guide bubble shown over the portal's bottom tabs: its tab, texts, pictures, link and
 * how many seconds it stays.
 */
public class Bubble {
    private String tab;
    private String title;
    private String detail;
    private String icon;
    private String picture;
    private String schemeUrl;
    /**
     * The boxed Long can be null when the data leaves it out, so callers must check it before
     * unboxing to a long or doing arithmetic.
     */
    private Long duration;
    private String thirdId;
    private String type;

    public String getTab() { return tab; }
    public void setTab(String tab) { this.tab = tab; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getSchemeUrl() { return schemeUrl; }
    public void setSchemeUrl(String schemeUrl) { this.schemeUrl = schemeUrl; }
    public Long getDuration() { return duration; }
    public void setDuration(Long duration) { this.duration = duration; }
    public String getThirdId() { return thirdId; }
    public void setThirdId(String thirdId) { this.thirdId = thirdId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
