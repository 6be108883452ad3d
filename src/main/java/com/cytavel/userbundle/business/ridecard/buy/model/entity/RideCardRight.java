/*
 * Describes one card benefit: a type code, a flag for a built-in benefit, an icon given either as
 * an Android resource id or as a string, and a title, description, text and page value. Jackson
 * fills it from JSON through the public accessors, because the fields are protected, and it drops
 * unknown keys.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardRight implements Serializable {

    public static final int TYPE_BIKE_CARD = 1;

    protected int type;

    /**
     * Jackson takes the property name from isLocalRights and setLocalRights, so the JSON key is
     * localRights, not the field name isLocalRights.
     */
    protected boolean isLocalRights;//是否为原生权益

    /**
     * The two icon fields are independent; nothing here prefers one over the other or fills one
     * from the other.
     */
    protected int rightIconResId;
    protected String rightIcon;

    protected String rightTitle;

    protected String rightDesc;

    protected String scatteredPage;

    protected String rightText;

    protected boolean elemeShowDraw;


    public String getRightTitle() {
        return rightTitle;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public String getScatteredPage() {
        return scatteredPage;
    }

    public String getRightText() {
        return rightText;
    }

    public boolean isElemeShowDraw() {
        return elemeShowDraw;
    }

    public int getRightIconResId() {
        return rightIconResId;
    }

    public void setRightIconResId(int rightIconResId) {
        this.rightIconResId = rightIconResId;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setRightDesc(String rightDesc) {
        this.rightDesc = rightDesc;
    }

    public void setScatteredPage(String scatteredPage) {
        this.scatteredPage = scatteredPage;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setElemeShowDraw(boolean elemeShowDraw) {
        this.elemeShowDraw = elemeShowDraw;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocalRights() {
        return isLocalRights;
    }

    public void setLocalRights(boolean localRights) {
        isLocalRights = localRights;
    }
}
