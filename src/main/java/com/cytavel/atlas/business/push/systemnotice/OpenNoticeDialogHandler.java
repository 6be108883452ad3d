/*
 * Runs as one step of the home dialog chain. Notification state is checked first, then whether the
 * page may still show a dialog, and each early exit reports onAbort with its reason. When the
 * dialog is shown, the callback learns of it, and on dismissal it learns which way the chain
 * should go on.
 */
package com.cytavel.atlas.business.push.systemnotice;

import android.content.Context;

import com.cytavel.atlas.utils.NotificationUtils;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.hello.pet.R;

/**
 * The home dialog "msgInform": asks a user whose notifications are off to turn them on in the
 * system settings. With notifications on, or a page that can no longer show a dialog, nothing is
 * shown.
 */
public class OpenNoticeDialogHandler implements IHomeDialogHandler {

    @Override
    public void intercept(final Context context, Object data, final IHomeDialogCallback callback) {
        if (NotificationUtils.isNotificationEnabled(context)) {
            callback.onAbort("notification enabled");
            return;
        }
        if (!callback.canContinueShow()) {
            callback.onAbort("page can not show");
            return;
        }
        // A one-element array, so the click lambda can set a flag that the dismiss lambda reads,
        // since captured locals must be effectively final.
        final boolean[] toSettings = {false};
        EasyBikeDialog dialog = new EasyBikeDialog.Builder(context)
                .setTitle(R.string.open_notice_title)
                .setMessage(R.string.open_notice_message)
                .setNegativeButton(R.string.cancel, (d, which) -> d.dismiss())
                .setPositiveButton(R.string.open_notice_confirm, (d, which) -> {
                    // Set before dismissing, so the dismiss listener that reads it sees the
                    // settings choice.
                    toSettings[0] = true;
                    d.dismiss();
                    SystemUtils.openAppSettings(context);
                })
                .create();
        // Every way the dialog goes (either button, back, or an outside tap, since the builder's
        // defaults leave it cancelable) ends here, and only the confirm path reports moving to the
        // next page.
        dialog.setOnDismissListener(d -> {
            if (toSettings[0]) {
                callback.onDisappearAndToNextPage();
            } else {
                callback.onDisappear();
            }
        });
        dialog.show();
        // Reported only once the dialog is actually shown.
        callback.onShow();
    }
}
