/*
 * Wires UserIdCardVerifyActivity to its layout. The constructor finds the tips text and the
 * captcha input group in source, stores them in the activity's fields, and sends back-icon clicks
 * to onBackIvClick through a debouncing listener. unbind undoes all of this and can succeed only
 * once.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.pet.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;

/** The view binding ButterKnife's annotation processor makes for UserIdCardVerifyActivity. */
public class UserIdCardVerifyActivity_ViewBinding implements Unbinder {
    private UserIdCardVerifyActivity target;
    private View back;

    public UserIdCardVerifyActivity_ViewBinding(final UserIdCardVerifyActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // mismatched layout fails here at bind time.
        target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTv'", TextView.class);
        target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, R.id.captcha_et_group,
                "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
        back = Utils.findRequiredView(source, R.id.back_iv, "method 'onBackIvClick'");
        back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackIvClick();
            }
        });
    }

    @Override
    public void unbind() {
        UserIdCardVerifyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above and throw.
        this.target = null;
        target.tipsTv = null;
        target.captchaInputEditTextGroup = null;
        back.setOnClickListener(null);
    }
}
