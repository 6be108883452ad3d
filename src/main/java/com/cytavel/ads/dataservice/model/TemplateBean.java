/*
 * Holds one creative's template data: the raw segment, fixed when the bean is built, plus a title,
 * description, image, video, segment ext and festival model that start null and stay null until a
 * setter fills them. An IModelAdapter's getModelBean returns this bean for a template id and
 * segment.
 */
package com.cytavel.ads.dataservice.model;

import java.io.Serializable;
import java.util.Map;

/** A creative's data as its template binds it: texts, image or video, and the raw segment. */
public class TemplateBean implements Serializable {
    /**
     * This is the only field without a setter, so the constructor fixes it. getSegment returns
     * this same map, so changes made through the returned map show up here too.
     */
    private Map<String, Object> segment;
    private String title;
    private String desc;
    private ImageBean image;
    private VideoBean video;
    private HBSegmentExt ext;
    private HBFestivalModel festivalModel;

    public TemplateBean(Map<String, Object> segment) {
        this.segment = segment;
    }

    public Map<String, Object> getSegment() {
        return segment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public HBSegmentExt getExt() {
        return ext;
    }

    public void setExt(HBSegmentExt ext) {
        this.ext = ext;
    }

    public HBFestivalModel getFestivalModel() {
        return festivalModel;
    }

    public void setFestivalModel(HBFestivalModel festivalModel) {
        this.festivalModel = festivalModel;
    }
}
