package com.cytavel.platform.scan.kernal.intes;

import android.os.Bundle;

/**
 * desc : 实现该接口，你可以在创建activity的时候通过getIntent获取到scan_id_k的value值，获取后代入
 * ScanManager.getScanTask()方法获取到对应的ScanTask对象，根据这个对象去处理结果
 */
public interface IAutoScanView extends IScanBaseView {

    /**
     * 隐藏加载loading
     */
    void hideLoading();

    /**
     * 继续扫码
     */
    void resumeScan();

    /**
     * 服务端查询到是无效码，通知业务方
     */
    void onScanInvalid();

    /**
     * 显示加载提示loading
     */
    void showLoading();

    /**
     * Closes the page; a non-null result goes back to the caller.
     */
    void finishWithResult(Bundle result);
}
