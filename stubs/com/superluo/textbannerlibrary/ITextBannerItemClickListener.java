package com.superluo.textbannerlibrary;

/** Stand-in (textbanner, not served): a tap on the shown item. */
public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
