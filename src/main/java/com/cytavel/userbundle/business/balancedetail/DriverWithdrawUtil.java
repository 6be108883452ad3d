/*
 * Builds two alert dialogs used around withdrawal: a one-button notice shown while something is
 * being checked, and a two-button prompt that can open a web page for filling in information. Both
 * dialogs are built through the same Builder01 steps, can be dismissed by back press or an outside
 * tap, and close themselves from their button handlers. The fill-info prompt also records a click
 * event for each button, and an exposure event once it is shown.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.content.Context;
import android.view.View;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

public class DriverWithdrawUtil {
    /**
     * tips goes to the dialog unchanged. It is not wrapped in nullToEmpty as in
     * showFillInfoDialog.
     */
    public static void showCheckingDialog(final Context context, String tips) {
        HMUIDialogHelper.Builder01 builder = new HMUIDialogHelper.Builder01(context)
                .setTitle(context.getString(R.string.autonym_result_checking))
                .setMessage(tips);

        IDialogContentProvider.ButtonParams knowBtn = new IDialogContentProvider.ButtonParams();
        knowBtn.setText(context.getString(R.string.user_str_know));
        // The single button uses type 0, the same type value the fill-in button gets in
        // showFillInfoDialog.
        knowBtn.setType(0);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HMUIDialogHelper.dismissDialog(view);
            }
        });

        builder.addButton(knowBtn);
        HMUIAlertDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * tips is passed through nullToEmpty before display. url is opened in a web page only when
     * the user taps the fill-in button.
     */
    public static void showFillInfoDialog(final Context context, final String url, String tips) {
        HMUIDialogHelper.Builder01 builder = new HMUIDialogHelper.Builder01(context)
                .setTitle(context.getString(R.string.user_string_fill_info))
                .setMessage(EmptyUtils.nullToEmpty(tips));

        IDialogContentProvider.ButtonParams knowBtn = new IDialogContentProvider.ButtonParams();
        knowBtn.setText(context.getString(R.string.user_str_know));
        knowBtn.setType(1);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button logs its own click event name under the same page and category
                // before closing the dialog.
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Cancel", "platform", null);
                HMUIDialogHelper.dismissDialog(view);
            }
        });

        IDialogContentProvider.ButtonParams fillInfoBtn = new IDialogContentProvider.ButtonParams();
        fillInfoBtn.setText(context.getString(R.string.user_string_go_fill_info));
        fillInfoBtn.setType(0);
        fillInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Supply", "platform", null);
                // The page opens before the dialog is dismissed, using the url captured when the
                // dialog was built.
                WebStarter.with(context).setUrl(url).start();
                HMUIDialogHelper.dismissDialog(view);
            }
        });

        builder.addButton(knowBtn);
        builder.addButton(fillInfoBtn);
        HMUIAlertDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // The exposure event is sent right after show(), once per call of this method, independent
        // of any button tap.
        UbtUtil.addPlatformExposeEvent("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast", "platform_Balance_SFCWithdraw_GuideToast", 1);
    }

}
