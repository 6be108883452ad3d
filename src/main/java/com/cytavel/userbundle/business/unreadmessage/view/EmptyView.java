/*
 * A RelativeLayout that inflates an empty-state layout into itself and exposes a notice text, an
 * image and a reload text view. Every constructor chains to the three-argument one, so setupView
 * has bound all three child fields before any setter can run.
 */
package com.cytavel.userbundle.business.unreadmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.pet.R;

/**
 * description. 空
 */

public class EmptyView extends RelativeLayout {

    private TextView tvNotice;
    private ImageView imageView;
    /**
     * Public so callers can attach their own click handling to the reload text; no listener is set
     * on it here.
     */
    public TextView tvReloadView;

    public EmptyView(Context context) {
        this(context,null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context){
        inflate(context, R.layout.empty_view,this);
        tvNotice = findViewById(R.id.empty_tv);
        tvReloadView = findViewById(R.id.empty_reload_tv);
        imageView = findViewById(R.id.empty_img);
    }

    public void setTvNotice(String notice){
        // A null or empty notice is ignored, so the layout's default text stays instead of being
        // blanked.
        if(TextUtils.isEmpty(notice)) return;
        tvNotice.setText(notice);
    }

    public void setImageView(int resId){
        // Sets the background rather than the image source; a resId of 0 clears the background.
        imageView.setBackgroundResource(resId);
    }
}
