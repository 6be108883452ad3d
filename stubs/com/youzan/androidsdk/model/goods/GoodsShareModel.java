/* Stand-in for the Youzan shop SDK (not served): a shared goods item. */
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {
    private final String title, desc, link;

    public GoodsShareModel(String title, String desc, String link) {
        this.title = title;
        this.desc = desc;
        this.link = link;
    }

    public String getTitle() { return title; }

    public String getDesc() { return desc; }

    public String getLink() { return link; }
}
