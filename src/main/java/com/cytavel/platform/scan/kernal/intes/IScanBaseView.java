package com.cytavel.platform.scan.kernal.intes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 扫码结果处理的base接口，所有view界面都需要实现此view接口
 */
public interface IScanBaseView {
    /**
     * activity的onCreate通知
     */
    public default void onCreate2(Bundle savedInstanceState) {
    }

    /**
     * 获取上下文
     */
    public Context getContext();

    /**
     * 获取activity
     */
    public Activity getActivity();

    /**
     * 提示用户扫码结果处理失败
     */
    void onScanError();


}
