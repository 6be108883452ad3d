/*
 * Gives the same failure, cancel and destroy handling as UserApiCallback, plus handling for the
 * not-logged-in case. In that case it shows an error if the Context is an ErrorMessageView and
 * runs a logout command with itself as that command's callback. When logout finishes, it hides
 * loading and opens LoginActivity with isFromTokenInValid set. The Context drives all of this UI,
 * including the activity start.
 */
package com.cytavel.userbundle.callback;

import android.content.Context;
import android.content.Intent;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.command.MustLoginApiCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.userbundle.business.login.LoginActivity;

public abstract class UserLoginApiCallback<Result> implements
    MustLoginApiCallback<Result>,  LogoutCommand.Callback {

  private Context context;

  public UserLoginApiCallback(Context context) {
    this.context = context;
  }

  @Override
  public void onFailed(int code, String message) {
    if (context instanceof LoadingView) {
      ((LoadingView) context).hideLoading();
    }

    SysUtils.showToast(this.context, message);
  }

  @Override
  public void onCanceled() {
    if (context instanceof LoadingView) {
      ((LoadingView) context).hideLoading();
    }

  }

  @Override
  public boolean isDestroy() {
    return false;
  }

  @Override
  public void notLoginOrTokenInvalidError() {
    if (context instanceof ErrorMessageView) {
      ((ErrorMessageView) context).showError(context.getString(R.string.user_not_login));
    }
    new LogoutCommandImpl(context,this).execute();
  }

  @Override
  public void onLogoutFinish() {
    if (context instanceof LoadingView) {
      ((LoadingView) context).hideLoading();
    }

    // The target is set by LoginActivity's class name within the context's package, and
    // isFromTokenInValid is set to true for the login screen to read.
    Intent intent = new Intent();
    intent.setClassName(context, LoginActivity.class.getName());
    intent.putExtra("isFromTokenInValid",true);
    context.startActivity(intent);
  }

}
