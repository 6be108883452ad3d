/*
 * Runs a signed-in API call and sorts its outcome. The base class finds the stored user and calls
 * callWithUserInfo, which asks the subclass's callApi to send the request with a NetCallback.
 * ApiChecker decides the outcome: success goes to onApiSuccess, an invalid token goes to the
 * not-logged-in path, and other failures go to onApiFailed and then, unless it returns true, to
 * the callback's onFailed. Failures are delivered through post. A network failure also starts a
 * TestNetCommandImpl.
 */
package com.cytavel.bundlelibrary.business.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;
import com.cheyaoshi.cknetworking.socketmanager.NetCallback;
import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.command.inter.MustLoginApiCommand;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.net.command.impl.TestNetCommandImpl;
import com.cytavel.corebundle.net.command.inter.TestNetCommand;
import com.cytavel.corebundle.utils.ApiChecker;
import com.cytavel.publicbundle.logger.Logger;

import java.util.Date;

/**
 * description:
 * 需登录的Api子类父类，作为默认实现
 */
public abstract class AbstractMustLoginApiCommandImpl<Response extends BaseApiResponse>
        extends AbstractMustLoginCommandImpl
        implements MustLoginApiCommand {

    private static final String TAG = "AbstractMustLoginApiCom";

    /**
     * Passed to ApiChecker.isSuccess. It stays true unless a constructor sets it.
     */
    protected boolean allowNullData = true;
    /**
     * Null under the first two constructors, in which case failures and cancels are reported to no
     * one.
     */
    private MustLoginApiCommand.Callback callback;
    private TestNetCommand.Callback testCallback;
    private String ubtAction;
    private String ubtKey;
    /**
     * Milliseconds since the epoch, set when enableUbt runs with a non-empty action.
     */
    private long startTime;

    public AbstractMustLoginApiCommandImpl(Context context) {
        super(context);
    }

    public AbstractMustLoginApiCommandImpl(Context context, boolean allowNullData) {
        super(context);
        this.allowNullData = allowNullData;
    }

    public AbstractMustLoginApiCommandImpl(Context context, MustLoginApiCommand.Callback callback) {
        super(context, callback);
        this.callback = callback;
    }

    public AbstractMustLoginApiCommandImpl(Context context, boolean allowNullData, MustLoginApiCommand.Callback callback) {
        super(context, callback);
        this.callback = callback;
        this.allowNullData = allowNullData;
    }

    /**
     * The destroyed check runs twice: once before posting, and again inside the runnable, because
     * the callback may be destroyed by the time the runnable runs.
     */
    protected void failed(final int errorCode, final String errorMsg) {
        if (callback == null || callback.isDestroy()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null || callback.isDestroy()) {
                    return;
                }
                callback.onFailed(errorCode, errorMsg);
            }
        });

    }

    @Override
    public void callWithUserInfo(final UserInfo userInfo) {

        try {
            callApi(userInfo, new NetCallback<Response>() {

                @Override
                public void onSuccess(Object o) {
                    handleResponse((Response) o);
                }

                public void handleResponse(final Response response) {
                    // The success check comes first, so the token check and the failure branches
                    // only see responses that ApiChecker rejected.
                    if (ApiChecker.isSuccess(response, allowNullData)) {
                        /**
                         * 检查成功，我们只管成功，其余交给业务处理。
                         * **/
                        try {
                            // An exception from a subclass's success handling is logged and
                            // reported as -999999 instead of escaping into the network callback.
                            onApiSuccess(response);
                        } catch (Exception e) {
                            Logger.warnWithThrowable(AbstractMustLoginApiCommandImpl.this.getClass().getName(),
                                    "must login api command callback error!",
                                    e);
                            failed(-999999, "");
                        }

                    } else if (ApiChecker.isTokenInvalid(response)) {
                        /**
                         * 没登录或者Token非法错误，统一处理
                         * **/
                        notLoginOrTokenInvalidError();
                    } else if (response != null){
                        /**
                         * 检查失败，我们只管失败，其余交给业务处理。
                         * **/

                        if(!onApiFailed(response)){
                            // If the subclass's onApiFailed returns true, it takes over the
                            // failure. Otherwise the server's own code and message go to the
                            // callback.
                            failed(response.getCode(), response.getMsg());
                        }
                    } else {

                        /**
                         * 检查失败，我们只管失败，其余交给业务处理。
                         * **/

                        if(!onApiFailed(null)){
                            // A null response is reported as -10002 unless onApiFailed(null)
                            // handles it.
                            failed(-10002, "");
                        }

                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // A network failure is reported as -10001 with the localized network-error
                    // text, then logged, then followed by a connectivity test.
                    failed(-10001, getString(R.string.network_error));
                    Logger.errorWithTag(AbstractMustLoginApiCommandImpl.this.getClass().getName(),
                            "errCode: " + errCode + " msg: " + errMsg);
                    cancelNetCommand();
                }

                @Override
                public void onCancel() {
                    // A cancel goes straight to the callback, without post.
                    if (callback == null || callback.isDestroy()) {
                        return;
                    }
                    callback.onCanceled();
                }
            });

        } catch (Exception e) {
            // This covers exceptions thrown while callApi builds or submits the request, as
            // opposed to errors in the response.
            Logger.warnWithThrowable(AbstractMustLoginApiCommandImpl.this.getClass().getName(),
                    "must login api command call api error!",
                    e);
            cancelNetCommand();
            failed(-999999, "");
        }
    }

    private void cancelNetCommand(){
        // Builds a fresh test command each time, using whatever testCallback is set at that
        // moment; this is null if setTestCallback was never called.
        new TestNetCommandImpl(context,testCallback).execute();
    }

    public void setTestCallback(TestNetCommand.Callback testCallback) {
        this.testCallback = testCallback;
    }

    protected abstract void callApi(UserInfo userInfo, NetCallback<Response> callback);

    protected abstract void onApiSuccess(Response response);
    
    /**
     * Returns false by default, so the base class reports the failure. Overrides return true to
     * handle it themselves. The response is null when none arrived.
     */
    protected boolean onApiFailed(Response response){
        return false;
    }

    /**
     * Subclasses call this after sending. For example, MustLoginApiCommandImpl passes the
     * request's action.
     */
    protected void enableUbt(String ubtAction, String ubtKey) {
        this.ubtAction = ubtAction;
        this.ubtKey = ubtKey;
        recordStartTime();
    }

    private void recordStartTime() {
        // With an empty action no start time is recorded, and startTime keeps its previous value,
        // which starts at 0.
        if(TextUtils.isEmpty(ubtAction)){
            return ;
        }
        Date date = new Date();
        startTime = date.getTime();
    }
}
