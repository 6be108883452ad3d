/*
 * Connectivity probe launched after API failures. When the device reports a connection and a
 * callback is present, run calls the callback's textNetCallback. A static flag makes a run that
 * starts while another is in progress do nothing.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.logger.Logger;
import com.cheyaoshi.cknetworking.utils.NetworkUtil;
import com.cytavel.corebundle.net.command.inter.TestNetCommand;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TestNetCommandImpl extends AbstractIOCommand implements TestNetCommand {
    private static final String TAG = "TestNetCommandImpl";
    /**
     * Static, so the flag is shared by every instance, not just this one.
     */
    private static volatile boolean running;
    private TestNetCommand.Callback callback;

    public TestNetCommandImpl(Context context, TestNetCommand.Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!running) {
            running = true;
            Logger.d(TAG, "test net command run");
            // Without a connection or without a callback, the run only logs.
            if (NetworkUtil.isNetworkConnected(this.context) && this.callback != null) {
                this.callback.textNetCallback(this.context);
            }
            running = false;
        }
    }

    /**
     * Checks only DNS resolution, not an actual connection. It returns true when the resolved
     * address string is non-empty and logs and returns false on any exception.
     */
    private boolean isHostReachable(String host) {
        try {
            String hostAddress = InetAddress.getByName(host).getHostAddress();
            if (!TextUtils.isEmpty(hostAddress)) {
                return true;
            }
            return false;
        } catch (UnknownHostException e) {
            Logger.e(TAG, "test net UnknownHostException", e);
            return false;
        } catch (Exception e2) {
            Logger.e(TAG, "test net Exception", e2);
            return false;
        }
    }
}
