/*
 * Lazily created shared state for a feed flow that markPending arms. setAction keeps the previous
 * and current action names; while pending, "wukong.showing" or "feed.doShareFriendCircle" followed
 * by "wukong.dismiss" returns status to ready and notifies the one dismiss listener.
 */
package com.hello.pet.livefeed.feed;

public class PetFeedStatusManager {
    private static PetFeedStatusManager instance;
    public static PetFeedStatusManager getInstance(){
        if(instance == null){
            instance = new PetFeedStatusManager();
        }
        return instance;
    }

    final static int status_ready = -2;
    final static int status_pending = 0;

    /**
     * Starts at status_ready.
     */
    int status = -2;

    String lastAction = "";
    String currentAction = "";

    OnFeedDialogDismissListener dismissListener ;

    /****************
     * 操作状态管理
     * **/

    public void setAction(String act){
        // Only a non-empty current action shifts into lastAction, so the first call leaves
        // lastAction empty.
        if(!currentAction.equals("")){
            lastAction = currentAction;
        }
        currentAction = act;
        if(status == status_pending &&
                ((lastAction.equals("wukong.showing") && currentAction.equals("wukong.dismiss")) ||
                (lastAction.equals("feed.doShareFriendCircle") && currentAction.equals("wukong.dismiss")))){
            status = status_ready;
            if(dismissListener!=null)
                dismissListener.onDismiss();
        }
    }

    public int getStatus(){
        return status;
    }

    public void markPending(){

        status = status_pending;
    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setOnDismissListener(OnFeedDialogDismissListener lis){
        this.dismissListener = lis;
    }

    public interface OnFeedDialogDismissListener{
        void onDismiss();
    }
}
