/*
 * Handles a home-dialog entry by parsing its content into a MatchEntity and choosing one of two
 * dialogs by command type. Command type "8" runs the command, records an event, requires an
 * activity code and lets the award dialog fetch its own data through the activity. Any other type
 * records a different event and shows the plain pin code dialog at once. Both paths attach the
 * home-dialog callback through prepareDialog, and every early exit reports through
 * callback.onFail.
 */
package com.cytavel.userbundle.business.clip;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.routerprotocol.service.homepage.homedialog.DataParseUtil;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.cytavel.userbundle.business.clip.model.MatchEntity;
import com.cytavel.userbundle.utils.PinCodeUtils;

public class PinCodeDialogHandler implements IHomeDialogHandler {

    @Override
    public void intercept(Context context, Object content, IHomeDialogCallback callback) {
        MatchEntity matchEntity = DataParseUtil.parseData(content, MatchEntity.class);
        // A null parse result ends the call with no tracking.
        if (matchEntity == null) {
            callback.onFail("无数据");
            return;
        }
        if ("8".equals(matchEntity.getCommandType())) {
            // The command is handled and tracked before the activity code check, so both happen
            // even when the call then fails.
            PinCodeUtils.INSTANCE.handleCommand(context, matchEntity.getCommand());
            trackHelloAwardCommand(matchEntity);
            if (matchEntity.getActivityCode() == null) {
                callback.onFail("没有ActivityCode信息");
                return;
            }
            BasePinCodeDialog pinCodeAwardDialog = PinCodeAwardDialog.Companion.newInstance(matchEntity);
            if (context instanceof AppCompatActivity) {
                // In this branch nothing here calls show() or onShow(). The dialog only gets the
                // activity for its data load, plus the callback through prepareDialog.
                pinCodeAwardDialog.getDialogData((AppCompatActivity) context);
                prepareDialog(callback, pinCodeAwardDialog);
            } else {
                callback.onFail("context=null");
            }
        } else {
            trackHKLNormalCommand(matchEntity);
            BasePinCodeDialog pinCodeDialog = PinCodeDialog.Companion.newInstance(matchEntity);
            // prepareDialog runs before the context check, so the callback is attached even when
            // the context is not an activity.
            prepareDialog(callback, pinCodeDialog);
            if (context instanceof AppCompatActivity) {
                pinCodeDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "PinCodeDialog");
                callback.onShow();
            } else {
                callback.onFail("context非activity");
            }
        }
    }

    private void trackHelloAwardCommand(MatchEntity matchEntity) {
        BasePointUbtEvent event = new BasePointUbtEvent("triggerExpose_wxkl", "platform");
        event.putParam("command", matchEntity.getCommand());
        event.putParam("channelCode", matchEntity.getChannelCode());
        HiUBT.getInstance().track(event);
    }

    private void trackHKLNormalCommand(MatchEntity matchEntity){
        BasePointUbtEvent event = new BasePointUbtEvent("triggerExpose_hklnormal", "platform");
        event.putParam("commandName", matchEntity.getCommandName());
        // The "password" parameter carries the command type, not the command.
        event.putParam("password", matchEntity.getCommandType());
        event.putParam("command", matchEntity.getCommand());
        HiUBT.getInstance().track(event);
    }

    private void prepareDialog(final IHomeDialogCallback callback, final BasePinCodeDialog dialog) {
        dialog.setCallback(callback);
        dialog.setDialogListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissals with getDismissToNextPage true are not reported, so the callback only
                // hears of plain dismissals.
                if(!dialog.getDismissToNextPage()) {
                    callback.onDismiss();
                }
            }
        });
    }
}
