/*
 * Wires UserPhoneVerifyActivity to its layout. The phone text, the resend text and the captcha
 * input group go into the activity's fields. Three debounced click listeners send the back icon to
 * onCaptchaBack, the resend text to onResendVerificationCode and the voice-code text to
 * onSendVoiceCode. unbind clears the fields and all three listeners, and it throws if called a
 * second time.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.pet.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;

/** The view binding ButterKnife's annotation processor makes for UserPhoneVerifyActivity. */
public class UserPhoneVerifyActivity_ViewBinding implements Unbinder {
    private UserPhoneVerifyActivity target;
    private View back;
    private View resend;
    private View voice;

    public UserPhoneVerifyActivity_ViewBinding(final UserPhoneVerifyActivity target, View source) {
        this.target = target;
        target.telTv = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'telTv'", TextView.class);
        target.resendTv = Utils.findRequiredViewAsType(source, R.id.tv_resend, "field 'resendTv'", TextView.class);
        target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, R.id.inputLayout,
                "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
        back = Utils.findRequiredView(source, R.id.ivback_captcha, "method 'onCaptchaBack'");
        back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCaptchaBack();
            }
        });
        // The resend click goes on the same view already bound to resendTv, so resendTv must be
        // assigned above this line and no second lookup is needed.
        resend = target.resendTv;
        resend.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResendVerificationCode();
            }
        });
        voice = Utils.findRequiredView(source, R.id.tv_voice_msg, "method 'onSendVoiceCode'");
        voice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendVoiceCode();
            }
        });
    }

    @Override
    public void unbind() {
        UserPhoneVerifyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeated unbind fails at the null check above
        // instead of clearing anything twice.
        this.target = null;
        target.telTv = null;
        target.resendTv = null;
        target.captchaInputEditTextGroup = null;
        back.setOnClickListener(null);
        // Listeners are removed through the kept view references, which stay valid even though the
        // activity's fields are already null.
        resend.setOnClickListener(null);
        voice.setOnClickListener(null);
    }
}
