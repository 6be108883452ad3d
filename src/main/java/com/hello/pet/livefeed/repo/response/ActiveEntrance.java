/*
 * Plain serializable bean for one activity card: id, type, background, jump link and status as
 * strings, plus scene and group integers. Getters and setters read and write the fields directly
 * with no checks, so any value, null included, is stored as given.
 */
package com.hello.pet.livefeed.repo.response;

import java.io.Serializable;

/**
 * One activity card of the live room's month-card/market pager.
 * activityType "1" opens jumpLink as a page.
 */
public class ActiveEntrance implements Serializable {
    private String activityId;
    private String activityType;
    private String background;
    private String jumpLink;
    private String status;
    /**
     * Scene and group start at 0 rather than null, so their getters return 0 until set;
     * setScene(null) or setGroup(null) still stores null.
     */
    private Integer scene = 0;
    private Integer group = 0;

    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
    public String getActivityType() { return activityType; }
    public void setActivityType(String activityType) { this.activityType = activityType; }
    public String getBackground() { return background; }
    public void setBackground(String background) { this.background = background; }
    public String getJumpLink() { return jumpLink; }
    public void setJumpLink(String jumpLink) { this.jumpLink = jumpLink; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public Integer getScene() { return scene; }
    public void setScene(Integer scene) { this.scene = scene; }
    public Integer getGroup() { return group; }
    public void setGroup(Integer group) { this.group = group; }
}
