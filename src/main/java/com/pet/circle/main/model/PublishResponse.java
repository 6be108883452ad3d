package com.pet.circle.main.model;

import com.hello.pet.support.repo.model.GreyInfoResponse;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply of pet.ugc.app.feed.add: the new post's id; a post held back for review (isGrey 1) with
 * the notice to show; a poster who is barred (lockDown) with the ban's title, reason and end.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishResponse {
    private String id;
    private Integer isGrey;
    private GreyInfoResponse greyInfoResponse;
    private Boolean lockDown;
    private String releaseTime;
    private String title;
    private String reason;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public Integer isGrey() { return isGrey; }

    public void setIsGrey(Integer isGrey) { this.isGrey = isGrey; }

    public GreyInfoResponse getGreyInfoResponse() { return greyInfoResponse; }

    public void setGreyInfoResponse(GreyInfoResponse greyInfoResponse) { this.greyInfoResponse = greyInfoResponse; }

    public Boolean getLockDown() { return lockDown; }

    public void setLockDown(Boolean lockDown) { this.lockDown = lockDown; }

    public String getReleaseTime() { return releaseTime; }

    public void setReleaseTime(String releaseTime) { this.releaseTime = releaseTime; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getReason() { return reason; }

    public void setReason(String reason) { this.reason = reason; }
}
