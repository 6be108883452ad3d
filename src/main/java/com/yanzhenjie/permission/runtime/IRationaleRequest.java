package com.yanzhenjie.permission.runtime;

import com.yanzhenjie.permission.model.AlertMsgModel;

/**
 * A request that shows a banner with the reason for the permissions while the system dialog is
 * up.
 */
public interface IRationaleRequest {

    /** Requests again; with rationale the banner shows at once (the user saw the dialog before). */
    void executeRationale(boolean rationale);

    void setAlertMsg(AlertMsgModel model);
}
