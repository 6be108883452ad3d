/*
 * A RelativeLayout that inflates the footer layout into itself when built. Both constructors end
 * in the two-argument one, so the layout is inflated exactly once.
 */
package com.cytavel.userbundle.business.unreadmessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hello.pet.R;

/** The end-of-list footer of the message list. */
public class FooterView extends RelativeLayout {

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.user_view_msg_footer, this);
    }
}
