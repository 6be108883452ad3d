/*
 * Screen where the user types the code sent to a phone number passed in the start intent. It shows
 * the formatted number and hands each finished code entry, as well as the resend and voice-code
 * taps, to its presenter. On back it tells the phone-check listener from
 * AccountCheckPhoneCallbackUtil that the check was cancelled.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener;
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneCallbackUtil;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.UserPhoneVerifyPresenter;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.UserPhoneVerifyPresenterImpl;
import com.cytavel.userbundle.utils.UserUtils;

public class UserPhoneVerifyActivity extends BaseActivity
    implements IInputEditTextGroupPresenter.OnInputFinishedListener,
    UserPhoneVerifyPresenter.View {

  @BindView(R.id.tv_tel)
  TextView telTv;

  @BindView(R.id.tv_resend)
  TextView resendTv;

  @BindView(R.id.inputLayout)
  InputEditTextGroup captchaInputEditTextGroup;

  private String phone;

  private UserPhoneVerifyPresenter presenter;

  /**
   * The number travels under the "phone" extra, which init reads back, so starting through this
   * method is what supplies it.
   */
  public static void start(Context context, String phone) {
    Intent starter = new Intent(context, UserPhoneVerifyActivity.class);
    starter.putExtra("phone", phone);
    context.startActivity(starter);
  }

  @Override
  protected int getContentView() {
    return R.layout.user_activity_phone_verify;
  }

  @Override
  protected boolean isTintStatusBar() {
    return true;
  }

  @Override
  protected void init() {
    super.init();
    setUnbinder(ButterKnife.bind(this));

    // Null if the activity was started without that extra; the presenter and formatPhone then
    // receive null.
    phone = getIntent().getStringExtra("phone");
    presenter = new UserPhoneVerifyPresenterImpl(this, this, phone);
    setPresenter(presenter);

    captchaInputEditTextGroup.setOnInputFinishedListener(this);
    // Focus is given after 500 ms; the null check covers the bound view having been cleared before
    // the delay ends.
    captchaInputEditTextGroup.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (captchaInputEditTextGroup != null) {
          captchaInputEditTextGroup.active();
        }
      }
    }, 500);

    telTv.setText(UserUtils.formatPhone(phone));
  }

  /**
   * The back arrow reuses onBackPressed, so it also reports the cancel.
   */
  @OnClick(R.id.ivback_captcha)
  public void onCaptchaBack() {
    onBackPressed();
  }

  @OnClick(R.id.tv_resend)
  public void onResendVerificationCode() {
    presenter.resend();
  }

  @OnClick(R.id.tv_voice_msg)
  public void onSendVoiceCode() {
    presenter.sendVoiceCode();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // Only this path reports a cancel; leaving the screen any other way does not call
    // onCheckCancelled.
    IAccountCheckPhoneListener listener = AccountCheckPhoneCallbackUtil.getListener();
    if (listener != null) {
      listener.onCheckCancelled();
    }
    finish();
  }

  @Override
  public void clearCaptcha() {
    captchaInputEditTextGroup.clearInputString();
  }

  @Override
  public void setResendText(String text) {
    resendTv.setText(text);
  }

  @Override
  public void setResendEnabled(boolean resendEnabled) {
    resendTv.setEnabled(resendEnabled);
  }

  @Override
  public void onInputFinished(String value) {
    // Each completed entry is checked at once, with no separate confirm step.
    presenter.checkPhoneCode(value);
  }

  @Override
  protected void onDestroy() {
    presenter = null;
    super.onDestroy();
  }
}
