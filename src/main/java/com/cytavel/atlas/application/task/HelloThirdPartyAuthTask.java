package com.cytavel.atlas.application.task;

import com.cytavel.mobtechauth.utils.MobTechAuthUtil;
import com.cytavel.startup.task.Task;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform;

/**
 * Readies third-party sign-in: the one-tap login platform of the SIM's carrier. Run at start-up,
 * and again (not waited for) once the storage permission is granted.
 */
public class HelloThirdPartyAuthTask extends Task {

    private final boolean needWait;

    public HelloThirdPartyAuthTask() {
        this(true);
    }

    public HelloThirdPartyAuthTask(boolean needWait) {
        this.needWait = needWait;
    }

    @Override
    public boolean needWait() {
        return needWait;
    }

    @Override
    public void run() {
        Object platform = HelloThirdPartyAuth.getTargetPlatform(MobTechAuthUtil.getQuickLoginPlatformSdkType(mContext));
        if (platform instanceof QuickLoginPlatform) {
            // the carrier answers the masked number before the login page asks for it
            ((QuickLoginPlatform) platform).prefetchMaskedNumber(mContext);
        }
    }
}
