package com.cytavel.atlas.application.task.permission;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Starts UMeng statistics once the user agreed to the privacy statement.
 */
public class UMTask implements Runnable {

    private final Context context;

    public UMTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "official", UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
