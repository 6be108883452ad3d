/*
 * A LinearLayout that shows a model's title and content at the top of the screen. It inflates its
 * layout into itself and stays hidden until populate supplies a model. Tapping anywhere on the
 * view calls dismiss, which reports the dismissal through TrackerUtil with the current title and
 * content and then hides the view. Text views with empty values collapse, and the title turns red
 * for warning models.
 */
package com.yanzhenjie.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.pet.R;
import com.yanzhenjie.permission.model.AlertMsgModel;
import com.yanzhenjie.platform.TrackerUtil;

public class AlertMsgView extends LinearLayout {
    private AlertMsgModel model;

    private TextView titleView;
    private TextView contentView;

    public AlertMsgView(Context context) {
        super(context);
        initView();
    }

    public AlertMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlertMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AlertMsgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout as children of this view, so the
        // lookups below search this view's own hierarchy.
        View view = View.inflate(getContext(), R.layout.permission_top_dialog, this);
        titleView = (TextView) view.findViewById(R.id.titleTv);
        contentView = (TextView) view.findViewById(R.id.contentTv);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Starts hidden, so nothing shows before populate is called.
        setVisibility(GONE);
    }

    /**
     * A null model still makes the view visible. Both text views then collapse, because the
     * getters return "", and the title color is left as it was.
     */
    public void populate(AlertMsgModel model) {
        this.model = model;

        bindText(titleView, getTitle());
        bindText(contentView, getContent());
        updateTitleColor(model);

        setVisibility(VISIBLE);
    }

    private void updateTitleColor(AlertMsgModel model) {
        if (model == null) {
            return;
        }

        if (model.isWarn()) {
            titleView.setTextColor(Color.argb(255, 255, 0, 0));
        } else {
            titleView.setTextColor(Color.parseColor("#242729"));
        }
    }

    private void bindText(TextView textView, String value) {
        if (textView == null) {
            return;
        }

        // isEmpty treats both null and "" as empty, so a missing title hides its TextView instead
        // of showing blank space.
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(value);
            textView.setVisibility(VISIBLE);
        }
    }

    public void dismiss() {
        // Reports on every call, even if the view is already hidden or was never populated. In the
        // unpopulated case the title and content are sent as "".
        TrackerUtil.trackTopDialogDismissed(getContext(), getTitle(), getContent());

        setVisibility(GONE);
    }

    /**
     * Shields callers from a null model. A non-null model's own getter may still return null.
     */
    private String getTitle() {
        if (model == null) {
            return "";
        } else {
            return model.getTopTitle();
        }
    }

    private String getContent() {
        if (model == null) {
            return "";
        } else {
            return model.getTopContent();
        }
    }
}
