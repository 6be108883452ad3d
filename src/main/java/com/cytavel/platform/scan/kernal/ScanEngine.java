package com.cytavel.platform.scan.kernal;

import android.content.Context;
import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.AbsOpenLockActivity;
import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity;
import com.cytavel.platform.scan.kernal.code.SupportCodeTypeHolder;
import com.cytavel.platform.scan.kernal.config.ScanCodeConfig;
import com.cytavel.platform.scan.kernal.config.ScanCodeConfigHolder;
import com.cytavel.platform.scan.kernal.manager.ScanManager;
import com.cytavel.platform.scan.kernal.manager.ScanTask;
import com.cytavel.platform.scan.kernal.result.ScanResultService;

/**
 * 扫码引擎，负责启动扫码
 */
public class ScanEngine {

    /**
     * 打开扫码
     *
     * @param context 一般使用activity启动
     * @param codes   支持的code
     */
    public static void startScan(Context context, String[] codes, String action) {
        // Overloads without a bike type pass -1 as the type.
        startScanTask(context, codes, -1, action, "", "", "", false, null);
    }

    /**
     * 打开扫码
     *
     * @param context       一般使用activity启动
     * @param codes         支持的code
     * @param action        接口
     * @param resultService 结果处理
     */
    public static void startScan(Context context, String[] codes, String action, ScanResultService resultService) {
        startScanTask(context, codes, -1, action, "", "", "", false, resultService);
    }

    /**
     * 打开扫码
     *
     * @param context       一般使用activity启动
     * @param codes         支持的code
     * @param action        接口
     * @param title         页面标题
     * @param resultService 结果处理
     */
    public static void startScan(Context context, String[] codes, String action, String title, ScanResultService resultService) {
        startScanTask(context, codes, -1, action, title, "", "", false, resultService);
    }

    /**
     * 打开扫码
     *
     * @param context       一般使用activity启动
     * @param codes         支持的code
     * @param action        接口
     * @param title         页面标题
     * @param hint          扫码提示
     * @param resultService 结果处理
     */
    public static void startScan(Context context, String[] codes, String action, String title, String hint, ScanResultService resultService) {
        startScanTask(context, codes, -1, action, title, "", hint, false, resultService);
    }

    /**
     * 打开扫码
     *
     * @param context     context
     * @param codes       支持的schemas
     * @param bikeType    车类型
     * @param action      扫码结果接口
     */
    public static void startScan(Context context, String[] codes, int bikeType, String action, String title) {
        startScanTask(context, codes, bikeType, action, "", title, "", false, null);
    }

    /**
     * 打开扫码，扫描后即调用action
     *
     * @param context     context
     * @param codes       支持的schemas
     * @param bikeType    车类型
     * @param action      扫码结果接口
     * @param instantCall 扫描即调用
     */
    public static void startScan(Context context, String[] codes, int bikeType, String action, String title, boolean instantCall, ScanResultService resultService) {
        startScanTask(context, codes, bikeType, action, "", title, "", instantCall, resultService);
    }

    /**
     * 打开扫码，扫描后即调用action
     *
     * @param context     context
     * @param codes       支持的schemas
     * @param bikeType    车类型
     * @param action      扫码结果接口
     * @param instantCall 扫描即调用
     */
    public static void startScan(Context context, String[] codes, int bikeType, String action, String title, String subTitle, boolean instantCall, ScanResultService resultService) {
        startScanTask(context, codes, bikeType, action, title, "", subTitle, instantCall, resultService);
    }

    /**
     * 打开扫码，扫描后即调用action
     *
     * @param context     context
     * @param codes       支持的schemas
     * @param bikeType    车类型
     * @param action      扫码结果接口
     * @param instantCall 扫描即调用
     */
    public static void startScan(Context context, String[] codes, int bikeType, String action, String title, String subTitle, String tips, boolean instantCall, ScanResultService resultService) {
        // This method takes title, subTitle, tips, but startScanTask expects title, tips,
        // subTitle. Arguments match by position, so the order here decides which text ends up
        // where.
        startScanTask(context, codes, bikeType, action, title, tips, subTitle, instantCall, resultService);
    }

    /**
     * 打开扫码
     *
     * @param context  context
     * @param codes    支持的schemas
     * @param bikeType 车类型
     * @param action   扫码结果接口
     * @param intent   传递扫码附加信息
     */
    public static void startScan(Context context, String[] codes, int bikeType, String action, Intent intent, ScanResultService resultService) {
        // This overload skips ScanCodeRequest and hands the intent to the task, so extra data
        // travels with the scan.
        ScanTask task = new ScanTask(codes, bikeType);
        task.setup(context, intent, action, resultService);
        ScanManager.registerScanTask(task);
    }

    /**
     * 打开扫码
     */
    public static void startScan(Context context, ScanCodeRequest request) {
        // Uses the default OpenLockActivity page. Call startScanWithActivity to use another
        // AbsOpenLockActivity subclass.
        startScanWithActivity(context, request, OpenLockActivity.class);
    }

    /**
     * 打开扫码
     */
    public static <T extends AbsOpenLockActivity> void startScanWithActivity(Context context, ScanCodeRequest request, Class<T> cls) {
        // The request's type becomes the task's bike type. A null request throws here, before
        // anything is registered.
        ScanTask task = new ScanTask(request.getCodeTypes(), request.getRequestType());
        // setup runs before registration, so the task is fully configured when ScanManager
        // receives it.
        task.setup(context, request, cls);
        ScanManager.registerScanTask(task);
    }

    /**
     * In this signature tips comes before subTitle.
     */
    private static void startScanTask(Context context, String[] codes, int bikeType, String action, String title, String tips, String subTitle, boolean instantCall, ScanResultService resultService) {
        ScanTask task = new ScanTask(codes, bikeType);
        task.setup(context, title, tips, subTitle, action, instantCall, resultService);
        ScanManager.registerScanTask(task);
    }

    /**
     * 设置支持的schema
     */
    public static void setSupportCodeTypes(int type, String[] codes) {
        // The schemas are kept per type key in a single shared holder, beyond any one scan.
        SupportCodeTypeHolder.INSTANCE.putCodeTypes(type, codes);
    }

    /**
     * 设置扫码配置
     */
    public static void setConfig(ScanCodeConfig configListener) {
        // The config is kept in a single shared holder used by later scans.
        ScanCodeConfigHolder.INSTANCE.setConfig(configListener);
    }

    /**
     * 打开扫码
     *
     * @param context       一般使用activity启动
     * @param scanCodeRequest        扫码详细信息
     */
    public static void startScanWithRequest(Context context, ScanCodeRequest scanCodeRequest) {
        ScanTask task = new ScanTask(scanCodeRequest.getCodeTypes(), scanCodeRequest.getRequestType());
        // Unlike startScan(context, request), no page class is given here, and setup takes only
        // the request.
        task.setup(context, scanCodeRequest);
        ScanManager.registerScanTask(task);
    }
}
