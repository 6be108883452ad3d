package com.cytavel.platform.scan.kernal.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.AbsOpenLockActivity;
import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity;
import com.cytavel.platform.scan.kernal.ScanCodeRequest;
import com.cytavel.platform.scan.kernal.custom.ScanCustomViewProvider;
import com.cytavel.platform.scan.kernal.result.ScanResultService;
import com.cytavel.platform.scan.kernal.utils.OpenScanPageUtils;

import java.util.UUID;

/**
 * desc :扫码任务，每一次新建任务，便会绑定一次新的扫码结果接收处理实现
 */
public class ScanTask {

    /**
     * Only startScan sets this; the other start methods leave it unchanged.
     */
    public ScanCustomViewProvider customViewProvider;

    /**
     * 扫码任务的唯一标识
     */
    private String scanId = UUID.randomUUID().toString().replace("-", "");

    /**
     * 扫码来源标识
     */
    private String scanTag;

    /**
     * 扫码结果处理对象，在扫码结果返回的时候，供处理使用
     */
    private ScanResultService resultService;

    /**
     * 本次任务支持的码类型
     */
    private final String[] codeTypes;

    /**手动输入时本次任务支持的车辆类型
     */
    private final int bikeType;

    /**
     * Each instance gets a fresh scanId made from a random UUID with the dashes removed, so 32 hex
     * characters. If codeTypes is null, matchesCodeType always returns false.
     */
    public ScanTask(String[] codeTypes, int bikeType) {
        this.codeTypes = codeTypes;
        this.bikeType = bikeType;
    }

    /**
     * Binds the result service and opens the caller's scan page (intent); the action is the
     * page's manual check api ("apiUrl", which shows manual input).
     */
    public void setup(Context context, Intent intent, String action, ScanResultService resultService) {
        if (intent != null) intent.putExtra("apiUrl", action);
        startScanActivity(context, intent, "platform", resultService);
    }

    /**
     * Binds the result service and opens the default open-lock scan page with the tips, the
     * action as manual check api and whether a manual check is handled at once.
     */
    public void setup(Context context, String title, String tips, String subTitle, String action, boolean instantCall, ScanResultService resultService) {
        Intent intent = new Intent(context, OpenLockActivity.class).putExtra("apiUrl", action)
                .putExtra("scan_code_tips_text", tips).putExtra("isInstantResult", instantCall);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startScanActivity(context, intent, "platform", resultService);
    }

    /** Opens the given open-lock page for the request. */
    public <T extends AbsOpenLockActivity> void setup(Context context, ScanCodeRequest requestBean, Class<T> openClass) {
        startOpenLockPage(context, requestBean, openClass);
    }

    /** Opens the new platform scan page for the request. */
    public void setup(Context context, ScanCodeRequest requestBean) {
        startScan(context, requestBean);
    }

    /**
     * 打开扫码页面
     */
    public void startScanPage(Context context, String url, String type, String rideMode, String source, boolean autoLogin, ScanResultService scanResultService) {
        // The result service and source are bound before the page opens, because the result
        // handler finds this task by scanId and uses them.
        this.resultService = scanResultService;
        this.scanTag = source;
        OpenScanPageUtils.startOpenLockPage(context, url, type, rideMode, autoLogin, scanId);
    }

    /**
     * 给intent带上任务标识并启动页面
     */
    public void startScanActivity(Context context, Intent intent, String source, ScanResultService resultService) {
        // A null intent returns before anything is bound, so the previous result service and
        // source stay.
        if (intent == null) return;
        // The opened page reads "scan_id_k" to look this task up through ScanManager.getScanTask.
        // The lookup only succeeds if this task was the one last registered.
        intent.putExtra("scan_id_k", scanId);
        this.resultService = resultService;
        this.scanTag = source;
        context.startActivity(intent);
    }

    public String getScanId() {
        return scanId;
    }

    public String getScanTag() {
        return scanTag;
    }

    public ScanResultService getResultService() {
        return resultService;
    }

    /**
     * 判断扫出的码的类型是否是支持的类型之一
     *
     * @param codeType
     * @return
     */
    public boolean matchesCodeType(String codeType) {
        if (codeTypes != null){
            for (String type : codeTypes) {
                // Matching ignores case, so "ABC" matches "abc". codeType must not be null.
                if (type.toLowerCase().equalsIgnoreCase(codeType.toLowerCase())) return true;
            }
        }
        return false;
    }

    public boolean matchesBikeType(int bikeType) {
        return bikeType == this.bikeType;
    }

    /**
     * 进入指定的开锁页面
     * @param context
     * @param requestBean 需要的配置请求值对象
     * @param openClass 需要开启的开锁页面界面
     */
    public <T extends AbsOpenLockActivity> void startOpenLockPage(Context context, ScanCodeRequest requestBean, Class<T> openClass) {
        // requestBean must not be null. The service and source are bound before the page starts.
        this.resultService = requestBean.getResultService();
        this.scanTag = requestBean.getSource();
        OpenScanPageUtils.startScanPageWithClass(context, requestBean, scanId, openClass);
    }

    /**绑定请求里的结果处理对象和来源
     * @param requestBean 开锁请求参数
     */
    public void bindRequest(ScanCodeRequest requestBean) {
        // Binds the result service and source without opening any page.
        this.resultService = requestBean.getResultService();
        this.scanTag = requestBean.getSource();
    }

    /**
     * 进入扫码页面
     *
     * @param context
     * @param requestBean
     */
    public void startScan(Context context, ScanCodeRequest requestBean) {
        this.resultService = requestBean.getResultService();
        this.scanTag = requestBean.getSource();
        this.customViewProvider = requestBean.getCustomViewProvider();
        OpenScanPageUtils.startNewPlatformScanPage(context, requestBean,scanId);
    }
}
