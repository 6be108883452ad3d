/*
 * Contract for one share channel: BaseShareView asks canHandle, calls handle on a match, and
 * outcomes come back through ShareResultListener.
 */
package com.cytavel.bundlelibrary.share.shareView;

public interface IShareItemHandler {

    boolean canHandle(int shareType);

    boolean handle(int shareType);

    void close();

    void setShareResultListener(ShareResultListener listener);

    interface ShareResultListener {
        void OnShareResult(int shareType, boolean success);
    }
}
