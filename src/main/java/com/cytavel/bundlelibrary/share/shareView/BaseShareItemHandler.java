/*
 * Base share handler that holds the result listener passed to setShareResultListener, which
 * subclasses read by field or getter to report outcomes.
 */
package com.cytavel.bundlelibrary.share.shareView;

public abstract class BaseShareItemHandler implements IShareItemHandler {

    protected ShareResultListener shareResultListener;

    @Override
    public void setShareResultListener(ShareResultListener listener) {
        shareResultListener = listener;
    }

    protected ShareResultListener getShareResultListener(){
        return shareResultListener;
    }

}
