/*
 * Declares a launchable activity that closes itself right after the base class's init runs; start
 * only builds the explicit Intent and launches it.
 */
package com.cytavel.userbundle.business.redpacket.home;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;

public class RedPacketActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context,RedPacketActivity.class));
    }

    @Override protected int getContentView() {
        return -1;
    }

    @Override protected void init() {
        super.init();

        finish();
    }
}
