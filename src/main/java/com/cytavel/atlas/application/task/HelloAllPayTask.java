package com.cytavel.atlas.application.task;

import com.cytavel.allpay.HelloAllPay;
import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.IAllPayLocationInfo;
import com.cytavel.allpay.init.SchemePayConfig;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.Task;
import com.cytavel.ui.widget.HMUIToast;

/**
 * Sets up the aggregated payment module: the user's place sent with payments and its messages
 * shown as toasts, and the app's links that sign pages return to (it posts through the platform gateway).
 */
public class HelloAllPayTask extends Task {

    public HelloAllPayTask(boolean isRelease, String envTag) {
    }

    @Override
    public void run() {
        AllPayConfig config = new AllPayConfig();
        config.setLocationInfo(new IAllPayLocationInfo() {
            @Override
            public String getAdCode() {
                return LocationManager.getInstance().getAdCode();
            }

            @Override
            public String getCityCode() {
                return LocationManager.getInstance().getCityCode();
            }
        });
        config.setToastMsgListener(msg -> HMUIToast.toast(mContext, msg));
        // wallet apps and sign pages return to the app's signapp://pay links (manifest)
        SchemePayConfig schemePayConfig = new SchemePayConfig();
        schemePayConfig.setScheme("signapp");
        schemePayConfig.setSchemePath("signapp://pay");
        config.setSchemePayConfig(schemePayConfig);
        HelloAllPay.init(mContext, config);
    }
}
