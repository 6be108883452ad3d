/*
 * Shows intimacy level-up dialogs one at a time from two queues held by PetGlobalTCPController, a
 * queue of Levels lists and a queue of message data, which are taken as a pair. showDialog checks
 * that the context is a running Activity and chooses the garden style when that Activity is
 * PetCatGardenActivity. After a 500 ms delay it builds a PetGradeDialog from the taken list. The
 * dialog's bottom button calls showDialog again, so queued entries appear in sequence until either
 * queue is empty. Each display and each button press is sent as a tracking event built from the
 * paired message's modal detail map.
 */
package com.pet.virtual.main.petgrade;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;
import com.hello.pet.livefeed.dataservice.model.Levels;
import com.hello.pet.livefeed.receiver.PetGlobalTCPController;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.pet.virtual.main.catgarden.PetCatGardenActivity;

import java.util.List;

public class PetGradeDialogManager {
    private Context mContext;
    private int msgType = 0; // 0 直播弹窗 1 花园弹窗
    /**
     * Same value as the garden msgType passed on to PetGradeDialog.
     */
    public static int PET_GRADE_GARDEN = 1;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this manager, and
     * the delayed dialog runs on that thread.
     */
    private Handler mHandler = new Handler();
    private int mPosition = 0;
    public static boolean isFeeding = false;
    public boolean isFirst = true;

    public PetGradeDialogManager(Context context) {
        mContext = context;
    }

    /**
     * dismissCntType is used only for tracking: 1 reports position "2", 2 reports "1", and any
     * other value reports no position. The follow-up call from the button passes 0.
     */
    public void showDialog(int dismissCntType) {
        isFirst = false;
        try {
            if (mContext == null) {
                return;
            }
            // The context is cast to Activity; a different context type throws, the catch below
            // swallows it, and no dialog is shown.
            if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                return;
            }
            if (mContext instanceof PetCatGardenActivity) {
                msgType = 1;
            } else {
                msgType = 0;
            }

            // Both queues must hold an entry before either take() runs, so a Levels list and its
            // message are always removed together and stay paired.
            if (PetGlobalTCPController.getInstance().getLevelsQueue().size() < 1) {
                return;
            }
            if (PetGlobalTCPController.getInstance().getMessageQueue().size() < 1) {
                return;
            }
            List<Levels> list = PetGlobalTCPController.getInstance().getLevelsQueue().take();
            BlockChatMessageItemData data = PetGlobalTCPController.getInstance().getMessageQueue().take();

            // list and data are captured at this point, so the dialog uses the entries removed
            // above even if the queues change during the 500 ms wait.
            mHandler.postDelayed(() -> {
                if (list != null) {
                    PetGradeDialog dialog = new PetGradeDialog(mContext, list);
                    dialog.setOnBottomBtnClickListener(() -> {
                        // 关闭后继续展示队列中的下一个升级弹窗
                        showDialog(0);
                        // The click is tracked with this dialog's own dismissCntType, not the 0
                        // passed to the next dialog.
                        bottomBtnClickEvent(data, dismissCntType);
                    });
                    dialog.showDialog(msgType);
                    dialogExposeEvent(data, dismissCntType);
                }
            }, 500);

        } catch (Exception e) {
        }
    }

    /**
     * Returns 1 when the top activity of the first running task is the garden activity, otherwise
     * 0.
     */
    private int isTopActivity() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().equals(PetCatGardenActivity.class.getName())) {
            return 1;
        }
        return 0;
    }

    /**
     * Adds cat_house_id and then each optional field only when its key is present in the modal
     * detail map. A null data argument sends nothing, and any exception drops the event.
     */
    final void bottomBtnClickEvent(BlockChatMessageItemData data, int dismissCntType) {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_lntimate_upgrade_cli");
        if (data != null) {
            try {
                clickButtonEvent.putBusinessInfo("cat_house_id", data.getCatHouseId());
                if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("catArchiveId")) {
                    clickButtonEvent.putBusinessInfo("catId", data.getModalDetailData().get("catArchiveId").toString());
                }
                if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("catName")) {
                    clickButtonEvent.putBusinessInfo("cat_name", data.getModalDetailData().get("catName").toString());
                }
                if (dismissCntType == 1) {
                    clickButtonEvent.putBusinessInfo("position", "2");
                } else if (dismissCntType == 2) {
                    clickButtonEvent.putBusinessInfo("position", "1");
                }
                if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("curLevel")) {
                    clickButtonEvent.putBusinessInfo("grade", data.getModalDetailData().get("curLevel").toString());
                }
                HiUBT.getInstance().track(clickButtonEvent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the same fields as the click event but sends the house id under "cathouseId". A null
     * data argument throws inside the try, so no event is sent.
     */
    private void dialogExposeEvent(BlockChatMessageItemData data, int dismissCntType) {
        try {
            ExposeEvent exposeEvent = new ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_lntimate_upgrade_show", "miaowa_app_homepage_lntimate_upgrade_show", 1);
            exposeEvent.putBusinessInfo("cathouseId", data.getCatHouseId());
            if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("catArchiveId")) {
                exposeEvent.putBusinessInfo("catId", data.getModalDetailData().get("catArchiveId").toString());
            }
            if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("catName")) {
                exposeEvent.putBusinessInfo("cat_name", data.getModalDetailData().get("catName").toString());
            }

            if (dismissCntType == 1) {
                exposeEvent.putBusinessInfo("position", "2");
            } else if (dismissCntType == 2) {
                exposeEvent.putBusinessInfo("position", "1");
            }
            if (data.getModalDetailData() != null && data.getModalDetailData().containsKey("curLevel")) {
                exposeEvent.putBusinessInfo("grade", data.getModalDetailData().get("curLevel").toString());
            }
            HiUBT.getInstance().track(exposeEvent);
        } catch (Exception e) {
        }
    }
}
