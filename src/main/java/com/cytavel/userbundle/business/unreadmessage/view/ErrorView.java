/*
 * An error-state RelativeLayout whose notice text also works as the reload button. A tap on that
 * text is forwarded to whichever listener is registered at that moment. Every constructor funnels
 * into setupView, so the click handler is attached once at construction. The listener can be set
 * or replaced at any time afterwards.
 */
package com.cytavel.userbundle.business.unreadmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.pet.R;

public class ErrorView extends RelativeLayout {

    /**
     * Package-private, so only code in this package can implement it and pass it to setListener.
     */
    interface OnErrorReloadListener{
        void onReLoad();
    }

    private TextView tvNotice;
    private OnErrorReloadListener listener;

    public ErrorView(Context context) {
        this(context,null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context){
        inflate(context, R.layout.view_error,this);
        tvNotice = findViewById(R.id.error_reload_tv);
        tvNotice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set, or after it is set to null, do nothing.
                if(listener != null) listener.onReLoad();
            }
        });
    }

    public void setListener(OnErrorReloadListener listener) {
        this.listener = listener;
    }

    public void setTvNotice(String notice){
        // The notice and the reload target are the same view, so this also relabels the button;
        // null or empty input leaves the current text.
        if(TextUtils.isEmpty(notice)) return;
        tvNotice.setText(notice);
    }

}
