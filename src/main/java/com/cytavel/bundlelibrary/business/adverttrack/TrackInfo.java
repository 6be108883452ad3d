package com.cytavel.bundlelibrary.business.adverttrack;

import android.text.TextUtils;

/** The three parts of an advert's resource track (all needed for it to count). */
class TrackInfo {
    private final String first;
    private final String second;
    private final String third;

    TrackInfo(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    boolean isValid() {
        return !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) && !TextUtils.isEmpty(third);
    }

    String getFirst() {
        return first;
    }

    String getSecond() {
        return second;
    }

    String getThird() {
        return third;
    }
}
