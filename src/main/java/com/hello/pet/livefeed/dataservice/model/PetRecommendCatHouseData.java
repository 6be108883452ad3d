package com.hello.pet.livefeed.dataservice.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Detail of a "recommended cat house" block: its introduction and the marquee lines on the card back.
 */
public class PetRecommendCatHouseData implements Serializable {
    private IntroduceInfo introduceInfo;
    private ArrayList<String> backCardMarqueeList;

    public IntroduceInfo getIntroduceInfo() {
        return introduceInfo;
    }

    public void setIntroduceInfo(IntroduceInfo introduceInfo) {
        this.introduceInfo = introduceInfo;
    }

    public ArrayList<String> getBackCardMarqueeList() {
        return backCardMarqueeList;
    }

    public void setBackCardMarqueeList(ArrayList<String> backCardMarqueeList) {
        this.backCardMarqueeList = backCardMarqueeList;
    }
}
