/*
 * Shows a medal dialog for the newest message held by the global TCP controller. showDialog
 * returns early when the context is null or its Activity is finishing or destroyed. Otherwise,
 * after 500 ms, it takes the last item of the shared message list, shows a PetMedalTCPDialog for
 * it, and clears the list.
 */
package com.pet.virtual.main.medal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;
import com.hello.pet.livefeed.receiver.PetGlobalTCPController;

import java.util.List;

/**
 * 勋章弹框管理
 */
public class PetMedalDialogManager {

    private Context mContext;
    private Handler mHandler;

    public PetMedalDialogManager(Context context) {
        mContext = context;
        // The Handler is bound to the looper of the thread that builds this manager, so the
        // delayed task runs on that thread.
        mHandler = new Handler(Looper.myLooper());
    }

    public void showDialog() {
        try {
            if (mContext == null) {
                return;
            }
            // The context is cast to Activity; any other context throws here, the outer catch
            // takes it, and nothing is shown.
            if (((Activity)mContext).isFinishing()) {
                return;
            }
            if (((Activity)mContext).isDestroyed()) {
                return;
            }
            mHandler.postDelayed(() -> {
                List<BlockChatMessageItemData> room_list =
                        PetGlobalTCPController.getInstance().getMessageList();
                if (room_list != null && room_list.size() > 0) {
                    try {
                        // Only the last entry is shown; the earlier ones are discarded by the
                        // clear that follows, even when this entry is null.
                        BlockChatMessageItemData needItem = room_list
                                .get(room_list.size() - 1);
                        if (needItem != null) {
                            // 展示弹框
                            PetMedalTCPDialog petMedalDialog =
                                    new PetMedalTCPDialog(mContext, needItem);
                            petMedalDialog.showDialog();
                        }
                        // 清除
                        room_list.clear();
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }, 500);
        } catch (Exception e) {
            // 忽略异常
        }
    }
}
