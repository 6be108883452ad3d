/*
 * Asks the server whether a service-disruption notice applies to the current location and scene,
 * and turns the answer into a dialog. Both entry points send the same request, built from
 * LocationManager's ad code and city code plus the scene, on an IO thread and receive the result
 * on the main thread. getExceptionTips only builds the dialog and passes it, or null, to the
 * caller's callback. checkServiceException decides for itself whether to show the dialog, reports
 * that decision to its listener, queues the dialog with DialogPriorityShowUtil and counts how
 * often each notice GUID has been shown. Both paths share the dialog field.
 */
package com.cytavel.userbundle.remote.service.exceptiontips;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService;
import com.cytavel.user.service.services.exceptiontips.ServiceExceptionListener;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryInfo;
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ExceptionTipsServiceImpl implements IExceptionTipsService {

    /**
     * Holds the last dialog built by either path, so that a response arriving while it is still on
     * screen gets that same dialog back instead of a new one.
     */
    private Dialog dialog;
    private static final String SP_KEY_PREFX = "hello_exception_dialog_number";
    private static final String SP_NAME = "sp_exception_tips";
    /**
     * Holds show counts keyed by the prefix plus the notice GUID. The map is static and kept in
     * memory, so every instance shares it and the counts start again from zero when the process
     * restarts.
     */
    private static Map<String, Integer> popRecord = new HashMap<>();

    @Override
    public void getExceptionTips(Activity activity, String disasterRecoveryScene, Function1<? super Dialog, Unit> callback) {
        requestExceptionTips(activity, disasterRecoveryScene, callback);
    }

    /**
     * Returns without calling back when the activity is already finishing or destroyed, so in that
     * case the callback never runs. A null body or a failed call both give the callback null.
     * Otherwise the callback gets a dialog whose null title or text has been turned into an empty
     * string. The dialog is not shown here.
     */
    private void requestExceptionTips(final Activity activity, String disasterRecoveryScene, final Function1<? super Dialog, Unit> callback) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DisasterRecoveryRequest request = new DisasterRecoveryRequest();
        request.setAdCode(LocationManager.getInstance().getAdCode());
        request.setCityCode(LocationManager.getInstance().getCityCode());
        request.setDisasterRecoveryScene(disasterRecoveryScene);
        UserNetClient.INSTANCE.createService(DisasterRecoveryService.class)
                .getDisasterRecoveryInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DisasterRecoveryInfo>() {
                    @Override
                    public void onApiSuccess(DisasterRecoveryInfo disasterRecoveryInfo) {
                        super.onApiSuccess(disasterRecoveryInfo);
                        if (disasterRecoveryInfo == null) {
                            callback.invoke(null);
                            return;
                        }
                        dialog = generateDialog(activity, EmptyUtils.nullToEmpty(disasterRecoveryInfo.getTitle()), EmptyUtils.nullToEmpty(disasterRecoveryInfo.getText()));
                        callback.invoke(dialog);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        callback.invoke(null);
                    }
                });
    }

    /**
     * If the previous dialog is still showing, it is returned as is and the new title and content
     * are ignored. A dismissed or missing dialog is replaced by a new EasyBikeDialog whose view
     * comes from ExceptionTipsDialogHelper.
     */
    private Dialog generateDialog(final Activity activity, String title, String content) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                return dialog;
            }
        }

        final Dialog builtDialog = new EasyBikeDialog.Builder(activity).setContentView(new ExceptionTipsDialogHelper(activity).createDialogView(title, content)).create();
        dialog = builtDialog;
        // The view must contain R.id.btnTv. A click on it records a tracking event through UbtUtil
        // and then dismisses the dialog built in this call.
        dialog.findViewById(R.id.btnTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UbtUtil.addPlatformClickBtn("APP_全局灾中提示弹窗", "APP_知道了", null);
                builtDialog.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void checkServiceException(Activity activity, String disasterRecoveryScene, ServiceExceptionListener listener) {
        requestExceptionTips(activity, disasterRecoveryScene, listener);
    }

    /**
     * On the success path the activity is checked both before the request and again when the
     * answer arrives, because it may have closed while the call was in flight. In either case the
     * listener hears nothing.
     */
    private void requestExceptionTips(final Activity activity, String disasterRecoveryScene, final ServiceExceptionListener exceptionListener) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DisasterRecoveryRequest request = new DisasterRecoveryRequest();
        request.setAdCode(LocationManager.getInstance().getAdCode());
        request.setCityCode(LocationManager.getInstance().getCityCode());
        request.setDisasterRecoveryScene(disasterRecoveryScene);
        UserNetClient.INSTANCE.createService(DisasterRecoveryService.class)
                .getDisasterRecoveryInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<DisasterRecoveryInfo>() {
                    @Override
                    public void onApiSuccess(DisasterRecoveryInfo disasterRecoveryInfo) {
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        if (disasterRecoveryInfo == null) {
                            if (exceptionListener != null) {
                                exceptionListener.onCheckResult(false);
                            }
                            return;
                        }
                        // With the no-limit flag, the notice is shown every time and its count is
                        // never touched. Otherwise it is shown only while its count is below
                        // numberOfWindows. For example, with a limit of 2 and no record, the first
                        // and second responses show it and store 1 and then 2, and the third finds
                        // 2 >= 2 and reports false. A limit of 0 or less never shows it.
                        if (disasterRecoveryInfo.getEjectWindowsNolimit()) {
                            if (exceptionListener != null) {
                                exceptionListener.onCheckResult(true);
                            }
                            showDialog(activity, disasterRecoveryInfo, exceptionListener);
                        } else {
                            if (getPopNumberByGuid(disasterRecoveryInfo.getGuid()) >= disasterRecoveryInfo.getNumberOfWindows()) {
                                if (exceptionListener != null) {
                                    exceptionListener.onCheckResult(false);
                                }
                            } else {
                                if (exceptionListener != null) {
                                    exceptionListener.onCheckResult(true);
                                }
                                showDialog(activity, disasterRecoveryInfo, exceptionListener);
                                // The count is read again and raised only after the dialog has
                                // been handed to the priority queue.
                                int popCount = getPopNumberByGuid(disasterRecoveryInfo.getGuid());
                                savePopNumberByGuid(disasterRecoveryInfo.getGuid(), popCount + 1);
                            }
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        // An invalid login is reported as no exception, after the base handling
                        // has run.
                        super.notLoginOrTokenInvalid();
                        if (exceptionListener != null) {
                            exceptionListener.onCheckResult(false);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        if (exceptionListener != null) {
                            exceptionListener.onCheckResult(false);
                        }
                    }
                });
    }


    /**
     * Overwrites the stored count for this GUID. A null GUID still gives a key, because string
     * concatenation turns it into the prefix followed by "null".
     */
    private void savePopNumberByGuid(String guid, int number) {
        popRecord.put(getCacheNumberKey(guid), number);
    }

    /**
     * A GUID that has never been stored counts as zero shows.
     */
    private int getPopNumberByGuid(String guid) {
        Integer count = popRecord.get(getCacheNumberKey(guid));
        if (count == null) {
            return 0;
        } else {
            return count;
        }
    }

    /**
     * Sets a dismiss listener on whatever generateDialog returns; if the same showing dialog came
     * back, this replaces the listener set earlier. On dismiss, the listener is told first, then
     * the dialog is removed from the priority queue and the next queued dialog is shown.
     */
    private void showDialog(Activity activity, DisasterRecoveryInfo disasterRecoveryInfo, ServiceExceptionListener exceptionListener) {
        dialog = generateDialog(activity, EmptyUtils.nullToEmpty(disasterRecoveryInfo.getTitle()), EmptyUtils.nullToEmpty(disasterRecoveryInfo.getText()));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (exceptionListener != null) {
                    exceptionListener.onDialogDismiss();
                }
                DialogPriorityShowUtil.removeDialog((Dialog) dialog);
                DialogPriorityShowUtil.Companion.showNext();
            }
        });
        // 按优先级排队展示弹窗
        DialogPriorityShowUtil.showWithPriority(activity, 3000, dialog);
    }

    /**
     * Builds the map key by joining the fixed prefix and the GUID.
     */
    private String getCacheNumberKey(String guid) {
        return SP_KEY_PREFX + guid;
    }
}
