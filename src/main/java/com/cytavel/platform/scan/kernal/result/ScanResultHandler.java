/*
 * Routes finished scans to whoever handles them. An automatic scan is parsed locally first. If
 * parsing fails, the raw code goes to the server, and the reply either opens a web page or marks
 * the code invalid. A parsed code, like a manual input that passed its lock check, is routed
 * through the task registered under scanId. The task's own result service comes first when its
 * type matches, then an observer registered for that type, then the task's result service again,
 * flagged as a fallback. Each routing choice is tracked as an event that names the handler that
 * received the result.
 */
package com.cytavel.platform.scan.kernal.result;

import android.app.Activity;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest;
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.internal.net.ScanNetClient;
import com.cytavel.platform.scan.kernal.bean.ScanBean;
import com.cytavel.platform.scan.kernal.code.CodeAnalysisKt;
import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;
import com.cytavel.platform.scan.kernal.manager.ScanManager;
import com.cytavel.platform.scan.kernal.manager.ScanTask;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.widget.HMUIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * desc : 统一处理扫码结果的入口
 */
public class ScanResultHandler {

    /**统一处理并且发送自动扫码结果
     * @param actionType 为0时回调的第一个参数为true
     * @param originCode 扫出来的二维码
     * @param scanView 接收结果的view
     * @param scanId 与结果相关的扫码任务的标识，根据这个标识取到对应的扫码任务对象
     */
    public static void handleAutoScanResult(final int actionType, final String originCode, final IAutoScanView scanView, String scanId) {
        // Any exception is tracked and logged here and not rethrown, so the view receives no error
        // callback in that case.
        try {
            // 本地解析扫出的码
            final ScanBean bean = CodeAnalysisKt.parseScanCode(originCode);
            // The raw code is reported before any branching; when local parsing fails, the
            // scanBean field is empty.
            reportScanDone(originCode, bean);
            // A null bean means the local parser did not recognize the code, so the server is
            // asked to resolve it.
            if (bean == null){
                // 本地无法解析，交给服务端解析
                GetResultRequest resultRequest = new GetResultRequest();
                resultRequest.setOriginalCode(originCode);
                // The loading indicator is shown only on this server path; every callback below
                // hides it again.
                if (scanView != null) scanView.showLoading();
                // Results are observed on the Android main thread, so the view can be updated
                // directly in the callbacks.
                ScanNetClient.getService(ScanCodeService.class)
                        .getScanResultV2(resultRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver() {
                            @Override
                            public void onApiSuccess(Object o) {
                                handleServerResult((ServerResult)o);
                            }

                            public void handleServerResult(ServerResult result) {
                                if (scanView != null) scanView.hideLoading();
                                // A null result only hides the loading, and the view gets no
                                // further callback.
                                if (result == null) return;

                                // For an available code, the resolved value is opened as a web
                                // page and the page is closed; the cast requires the view's
                                // context to be an Activity.
                                if (result.getAvailable()) {
                                    if (scanView == null) return;
                                    // 打开解析出的链接并关闭当前页面
                                    WebStarter.from(scanView.getContext()).setUrl(result.getRealValue()).start();
                                    ((Activity )scanView.getContext()).finish();
                                } else {
                                    // An unavailable code notifies the view through onScanInvalid.
                                    notifyScanInvalid(originCode, scanView);
                                }
                            }

                            @Override
                            public void onApiFailed(int errCode, String errorMsg) {
                                if (scanView != null) {
                                    scanView.hideLoading();
                                    // A network failure shows a toast and then calls onScanError,
                                    // so the view can resume.
                                    HMUIToast.toast(scanView.getContext(), "网络异常，请稍后再试");
                                    scanView.onScanError();
                                }
                            }

                            @Override
                            public void notLoginOrTokenInvalid() {
                                if (scanView != null) {
                                    scanView.hideLoading();
                                    // On a missing login or an invalid token, logout starts only
                                    // if the account service is routed; the view otherwise just
                                    // loses its loading.
                                    IAccountService accountService = HelloRouter.getService(IAccountService.class);
                                    if (accountService != null) accountService.startLogout(scanView.getContext());
                                }
                            }
                        });
                // The return keeps the parsed-bean routing below from running with a null bean.
                return;
            }
            // Null here if the scanId is unknown or another task has since replaced this one.
            ScanTask task = ScanManager.getScanTask(scanId);
            if (task != null ) {
                // The task's own service wins only when its code types include the bean's type,
                // compared ignoring case; e.g. task types ["BIKE"] match bean type "bike".
                if (task.matchesCodeType(bean.getType()) && task.getResultService() != null) {
                    // 码类型匹配任务，交给任务绑定的结果处理对象
                    final ScanResultService scanResultService = task.getResultService();
                    reportAutoConsume(scanView, bean,scanResultService == null ? "typeResultServiceNull" : scanResultService.getClass().getSimpleName());
                    // An actionType of 0 becomes true as the first argument, and the final true
                    // marks that the task's types matched.
                    scanResultService.handleAutoResult(actionType == 0, bean.getCode(), bean.getType(), scanView ,true);
                } else {
                    // 按码类型查找本地注册的观察者
                    AbstractScanObserver scanObserver = ScanManager.getObserverByKey(bean.getType());
                    if (scanObserver != null) {
                        reportAutoConsume(scanView, bean, scanObserver.getClass().getSimpleName());
                        scanObserver.onAutoScanResult(actionType == 0, task.getScanTag(), bean.getCode(), bean.getType(), scanView, true);
                    } else {
                        // 没有找到注册的观察者，仍交给任务绑定的结果处理对象
                        reportAutoConsume(scanView, bean,task.getResultService() == null ? "resultServiceNull" : task.getResultService().getClass().getSimpleName());
                        // As a last resort, the task's service gets the result with false as the
                        // final flag; without a service, only the event is reported.
                        if (task.getResultService() != null)
                            task.getResultService().handleAutoResult(actionType == 0, bean.getCode(), bean.getType(), scanView ,false);
                    }
                }
            } else {
                // Without a task the code is only reported, and the view gets no callback.
                reportAutoConsume(scanView, bean,"taskNull");
            }
        } catch (Exception e) {
            HiUBT.getInstance().track(new CustomUbtEvent("ScanResultHandler:" + e.getMessage(), "scan_exception"));
            Logger.debugWithTagThrowable("Scan", e);
        }
    }

    /**
     * 上报扫码结果消耗埋点
     * @param scanView
     * @param res
     * @param handler
     */
    private static void reportAutoConsume(IAutoScanView scanView,ScanBean res,String handler) {
        // The handler parameter names the consumer or a marker such as "taskNull", so events show
        // which route was taken.
        BasePointUbtEvent point = new BasePointUbtEvent("scan.taskConsume","platform");
        point.addParam("handler",handler);
        point.addParam("scanView",scanView == null ? "" :scanView.getClass().getSimpleName());
        point.addParam("scanBean",res != null ? res.toString() : "");
        HiUBT.getInstance().track(point);
    }

    /**
     * 扫码结果上报
     * @param code
     */
    private static void reportScanDone(String code,ScanBean bean) {
        // Records the raw scan and its parsed form; the bean's toString gives
        // "source/code=...&type=...".
        BasePointUbtEvent point = new BasePointUbtEvent("scan.done","platform")
                .addParam("handler","ScanResultHandler")
                .addParam("scanBean",bean != null ? bean.toString() : "")
                .addParam("scanResult",code);
        HiUBT.getInstance().track(point);
    }

    /**
     * 服务端解析为无效码时通知到view
     * @param code
     * @param scanView
     */
    private static void notifyScanInvalid(String code, IAutoScanView scanView) {
        // Only a non-null view is notified.
        if(scanView != null)
            scanView.onScanInvalid();
    }

    /**统一处理手动输入结果的入口
     * @param selected 输入号码的锁校验结果
     * @param originInput 用户手动输入号码
     * @param scanView
     * @param scanId 与结果相关的扫码任务的标识，根据这个标识取到对应的扫码任务对象
     */
    public static void handleManualScanResult(CheckBikeNo selected, String originInput, IManualScanView scanView, String scanId) {
        // A missing or failed lock check is reported and sent to the view as an error, and no
        // routing happens.
        if (selected == null || !selected.isStatus()) {
            reportManualConsume(selected,scanView,"bikeNoNotStatus");
            if (scanView != null) scanView.onScanError();
            return;
        }
        int key = selected.getBikeType();
        // If no task is found, the method ends with no event and no callback.
        ScanTask task = ScanManager.getScanTask(scanId);
        if (task != null) {
            // Manual routing uses the same three tiers as automatic scans, keyed by the checked
            // bike type instead of the code type.
            if (task.matchesBikeType(key) && task.getResultService() != null) {
                final ScanResultService scanResultService = task.getResultService();
                reportManualConsume(selected,scanView,scanResultService == null ? "typeResultServiceNull" : scanResultService.getClass().getSimpleName());
                // 车辆类型匹配任务，直接回调
                scanResultService.handleManualResult(true, originInput, key, scanView, selected.isMissBike(), true);
            } else {
                // 按车辆类型查找本地注册的观察者
                AbstractScanObserver scanObserver = ScanManager.getObserverByType(key);
                if (scanObserver != null) {
                    reportManualConsume(selected,scanView,scanObserver.getClass().getSimpleName());
                    // The observer receives the task's scanTag, the raw input, the bike type and
                    // the missBike flag from the check.
                    scanObserver.onManualScanResult(true, task.getScanTag(), originInput, key, selected.isMissBike(), scanView, true);
                } else {
                    reportManualConsume(selected,scanView,task.getResultService() == null ? "ResultServiceNull" : task.getResultService().getClass().getSimpleName());
                    // 没有找到注册的观察者，仍交给任务绑定的结果处理对象
                    if (task.getResultService() != null) {
                        // The final false marks this as a fallback, not a bike-type match.
                        task.getResultService().handleManualResult(true, originInput, key, scanView,selected.isMissBike(), false);
                    }
                }
            }
        }
    }

    /**上报手动输入埋点统计
     * @param selected
     * @param scanView
     * @param handler
     */
    private static void reportManualConsume(CheckBikeNo selected,IManualScanView scanView,String handler) {
        // Records the handler chosen, the view class, the bike type and the missBike flag; the
        // last two are empty when the check is null.
        BasePointUbtEvent point = new BasePointUbtEvent("scan.manualConsume","platform");
        point.addParam("handler",handler);
        point.addParam("scanView",scanView == null ? "" : scanView.getClass().getSimpleName());
        point.addParam("type",selected == null ? "" : String.valueOf(selected.getBikeType()));
        point.addParam("missBike", selected != null ? String.valueOf(selected.isMissBike()) : "");
        HiUBT.getInstance().track(point);
    }
}
