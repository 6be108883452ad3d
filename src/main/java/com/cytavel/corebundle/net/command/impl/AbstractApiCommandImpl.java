/*
 * Base for commands that call an API on a worker thread and report the outcome to a
 * BaseApiCommand.Callback. run lets the subclass start the call through callApi and then sorts the
 * reply. Responses that pass ApiChecker go to onApiSuccess. Rejected responses go first to
 * onApiFailed and, unless it returns true, to failed, which posts onFailed to the main thread.
 * Network failures and exceptions from callApi also report a failure and launch a
 * TestNetCommandImpl with the test callback.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;
import com.cheyaoshi.cknetworking.logger.Logger;
import com.cheyaoshi.cknetworking.socketmanager.NetCallback;
import com.hello.pet.R;
import com.cytavel.corebundle.net.command.inter.BaseApiCommand;
import com.cytavel.corebundle.net.command.inter.TestNetCommand;
import com.cytavel.corebundle.utils.ApiChecker;

import java.util.Date;

public abstract class AbstractApiCommandImpl<Response extends BaseApiResponse> extends AbstractIOCommand implements BaseApiCommand {
    private static final String TAG = "AbstractApiCommandImpl";
    /**
     * Passed to ApiChecker.check for every response. It is true unless the three-argument
     * constructor sets it.
     */
    protected boolean checkEnabled = true;
    private BaseApiCommand.Callback callback;
    /**
     * Set by recordStartTime only when ubtPageId is non-empty.
     */
    private long startTime;
    private TestNetCommand.Callback testCallback;
    private String ubtPageId;
    private String ubtPageName;

    protected abstract void callApi(NetCallback<Response> netCallback);

    protected String[] getUbtPrs() {
        return null;
    }

    /**
     * A subclass returns true to claim the failure, which stops failed from being called. The
     * response may be null.
     */
    protected boolean onApiFailed(Response response) {
        return false;
    }

    protected abstract void onApiSuccess(Response response);

    public AbstractApiCommandImpl(Context context, BaseApiCommand.Callback callback) {
        super(context);
        this.callback = callback;
    }

    public AbstractApiCommandImpl(Context context, boolean checkEnabled, BaseApiCommand.Callback callback) {
        super(context);
        this.checkEnabled = checkEnabled;
        this.callback = callback;
    }

    /**
     * The callback is checked twice: once before posting, to skip the post when nothing is
     * listening, and again on the main thread, because it may have been destroyed in between.
     */
    protected void failed(final int code, final String msg) {
        if (this.callback != null && !this.callback.isDestroy()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (AbstractApiCommandImpl.this.callback != null && !AbstractApiCommandImpl.this.callback.isDestroy()) {
                        AbstractApiCommandImpl.this.callback.onFailed(code, msg);
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        try {
            callApi(new NetCallback<Response>() {
                @Override
                public void onSuccess(Object obj) {
                    handleResponse((Response) obj);
                }

                public void handleResponse(Response response) {
                    if (ApiChecker.check(response, AbstractApiCommandImpl.this.checkEnabled)) {
                        try {
                            AbstractApiCommandImpl.this.onApiSuccess(response);
                        } catch (Exception e) {
                            Logger.e(AbstractApiCommandImpl.TAG, "api command callback error!", e);
                            // -999999 with an empty message marks an exception thrown by
                            // onApiSuccess.
                            AbstractApiCommandImpl.this.failed(-999999, "");
                        }
                    } else if (response == null) {
                        // A null response that fails the check is reported as -10002 unless the
                        // subclass claims it.
                        if (!AbstractApiCommandImpl.this.onApiFailed(null)) {
                            AbstractApiCommandImpl.this.failed(-10002, "");
                        }
                    } else if (!AbstractApiCommandImpl.this.onApiFailed(response)) {
                        // A rejected non-null response passes the server's own code and message on
                        // to the callback.
                        AbstractApiCommandImpl.this.failed(response.getCode(), response.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // The caller always sees -10001 with the localized network_error text. The
                    // library's code and message are only logged.
                    AbstractApiCommandImpl.this.failed(-10001, AbstractApiCommandImpl.this.getString(R.string.network_error));
                    Logger.e(AbstractApiCommandImpl.TAG, "errCode: " + code + " msg: " + msg);
                    AbstractApiCommandImpl.this.fallbackToTestNet();
                }

                @Override
                public void onCancel() {
                    // Unlike failures, cancellation is not posted, so onCanceled runs on whichever
                    // thread invokes onCancel.
                    if (AbstractApiCommandImpl.this.callback != null && !AbstractApiCommandImpl.this.callback.isDestroy()) {
                        AbstractApiCommandImpl.this.callback.onCanceled();
                    }
                }
            });
        } catch (Exception e) {
            // This path handles an exception thrown synchronously by callApi. The probe is
            // launched before the failure is reported.
            Logger.e(TAG, "api command callback error!", e);
            fallbackToTestNet();
            failed(-999999, "");
        }
    }

    private void fallbackToTestNet() {
        // testCallback may be null. In that case the probe still runs but calls nothing back.
        new TestNetCommandImpl(this.context, this.testCallback).execute();
    }

    public void setTestCallback(TestNetCommand.Callback callback) {
        this.testCallback = callback;
    }

    /**
     * Records the page id and name, then stamps the start time only if the page id is non-empty.
     */
    protected void enableUbt(String pageId, String pageName) {
        this.ubtPageId = pageId;
        this.ubtPageName = pageName;
        recordStartTime();
    }

    private void recordStartTime() {
        if (!TextUtils.isEmpty(this.ubtPageId)) {
            this.startTime = new Date().getTime();
        }
    }
}
