/*
 * Shows a dialog that cannot be cancelled and asks the user to accept an updated protocol.
 * buildContentView must run before setProtocolContent, because the latter uses the views that the
 * former binds. Disagree only shows a toast and leaves the dialog open. The read link opens the
 * protocol URL. Agree sends the protocol id and version to the server and closes the dialog only
 * when that call succeeds.
 */
package com.cytavel.userbundle.business.userprotocol;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserProtocolUpdateDialog extends Dialog {

    private TextView agreeText;
    private TextView protocolMsgText;
    private TextView readProtocolText;

    public UserProtocolUpdateDialog(Context context) {
        // Uses the loadingdialog style when no theme is given.
        this(context, R.style.loadingdialog);
    }

    public UserProtocolUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The layout is inflated with no parent, so its size comes from these LayoutParams. The width
     * is 80% of the screen width (a 1080 px screen gives 864 px), and the height wraps its
     * content. Back press and outside taps are both disabled, which leaves a successful agree call
     * as the only way this class closes the dialog.
     */
    public UserProtocolUpdateDialog buildContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_legal_protocol, null);
        bindViews(view);
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    private void bindViews(View root) {
        protocolMsgText = root.findViewById(R.id.protocol_msg_tv);
        agreeText = root.findViewById(R.id.agree_tv);
        readProtocolText = root.findViewById(R.id.read_protocol_tv);
        View disagreeText = root.findViewById(R.id.disagree_tv);
        disagreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HMUIToast.toast(getContext(), getContext().getString(R.string.app_user_protocol_disagree_toast));
            }
        });
    }

    public UserProtocolUpdateDialog setProtocolContent(String protocolName, String protocolMsg, final String protocolUrl, final String protocolId, final String protocolVersion) {
        protocolMsgText.setText(protocolMsg);

        // The protocol name is placed into the format string and the result is parsed as HTML, so
        // markup in the string resource is rendered, not shown as text.
        readProtocolText.setText(Html.fromHtml(getContext().getString(R.string.app_user_protocol_read_hint, protocolName)));
        readProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtils.openWebPage(getContext(), protocolUrl);
            }
        });

        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed request is left to ApiObserver's default handling, and the dialog stays
                // open so the user can tap agree again.
                UserNetClient.INSTANCE.create(ProtocolService.class)
                        .confirmProtocol(new ProtocolConfirmAction(protocolId, protocolVersion))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<Object>() {
                            @Override
                            public void onApiSuccess(Object o) {
                                super.onApiSuccess(o);
                                UserProtocolUpdateDialog.this.dismiss();
                            }
                        });
            }
        });
        return this;
    }

}
