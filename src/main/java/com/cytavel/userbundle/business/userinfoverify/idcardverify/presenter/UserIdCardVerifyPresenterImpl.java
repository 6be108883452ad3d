/*
 * Runs the id-card check for its view: it shows loading, posts the number to the server and routes
 * the match result to the listener kept in AccountCheckIdCardCallBackUtil. For "N" or "T", a
 * listener of the callback kind gets callbackListener and closes the view later through it, while
 * any other listener is told directly and the view is closed at once. An unknown result is shown
 * in a dialog through onFailed, and a failure with code 111 is shown as a message on the view.
 * onDestroy drops both the view and the static listener.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.account.check.listener.AccountCheckIdCardCallBackListener;
import com.cytavel.user.service.services.account.check.listener.BaseAccountCheckIdCardListener;
import com.cytavel.user.service.services.account.check.listener.IAccountCheckIdCardCallbackListener;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.IdCardService;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.listener.AccountCheckIdCardCallBackUtil;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api.CheckIdCardAction;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserIdCardVerifyPresenterImpl extends AbstractMustLoginPresenter
    implements UserIdCardVerifyPresenter {

  private View idCardView;

  /**
   * Kept so that a second failure while this dialog is still showing does not stack another dialog
   * on top.
   */
  private EasyBikeDialog failDialog;

  public UserIdCardVerifyPresenterImpl(Context context, View view) {
    super(context, view);
    idCardView = view;
  }

  /**
   * Handed to callback-style listeners so they decide when the screen closes; after onDestroy the
   * view is null and this call does nothing.
   */
  private IAccountCheckIdCardCallbackListener callbackListener = new IAccountCheckIdCardCallbackListener() {
    @Override
    public void onCheckFinished() {
      if (idCardView != null) {
        idCardView.finish();
      }
    }
  };

  @Override
  public void verifyIdCard(String idCard) {
    checkIdCard(idCard);
  }

  @Override
  public void onFailed(int resultCode, String orginStr) {
    hideLoadingView();

    EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
        .setMessage(orginStr)
        .setPositiveButton(getString(R.string.fine), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            idCardView.onErrorDialogConfirm();
            dialog.dismiss();
          }
        });

    // A new dialog is built only when none exists or the last one was closed; otherwise the
    // showing one keeps its old message.
    if (failDialog == null || !failDialog.isShowing()) {
      failDialog = builder.create();
      failDialog.show();
    }
  }

  private void checkIdCard(String idCardNumber) {
    idCardView.showLoading();
    UserNetClient.INSTANCE.create(IdCardService.class)
        .checkIdCard(new CheckIdCardAction(idCardNumber))
        .observeOn(AndroidSchedulers.mainThread()).as(autoDispose())
        .subscribe(new ApiObserver<CheckIdCardInfo>() {

          @Override
          public void onApiSuccess(CheckIdCardInfo checkIdCardInfo) {
            handleCheckResult(checkIdCardInfo);
          }

          public void handleCheckResult(CheckIdCardInfo checkIdCardInfo) {
            super.onApiSuccess(checkIdCardInfo);
            idCardView.hideLoading();

            // Loading is already hidden here, so a null result, an empty isMatch or no registered
            // listener all return quietly and leave the screen open with no message.
            if (checkIdCardInfo == null) {
              return;
            }

            String isMatch = checkIdCardInfo.getIsMatch();
            if (TextUtils.isEmpty(isMatch)) {
              return;
            }

            BaseAccountCheckIdCardListener listener = AccountCheckIdCardCallBackUtil.getListener();
            if (listener == null) {
              return;
            }

            // "N" and "T" are the two known match results; anything else is shown as an error
            switch (isMatch) {
              case "N":
                // The callback path returns without finishing; the view closes only when the
                // listener calls onCheckFinished.
                if (listener instanceof AccountCheckIdCardCallBackListener) {
                  listener.onIdCardMismatchedWithCallback(callbackListener);
                  return;
                }

                listener.onIdCardMismatched();
                idCardView.finish();
                break;
              case "T":

                if (listener instanceof AccountCheckIdCardCallBackListener) {
                  listener.onIdCardMatchedWithCallback(callbackListener);
                  return;
                }

                listener.onIdCardMatched();
                idCardView.finish();
                break;
              default:
                // onFailed ignores the result code, so the 0 has no effect; only the message is
                // shown.
                onFailed(0, getString(R.string.user_str_check_id_card_error));
                break;
            }
          }

          @Override
          public void onApiFailed(int errorCode, String apiErrorCode) {
            // Only code 111 shows the server text on the view itself; every other failure goes to
            // the base presenter's handling.
            if (errorCode == 111) {
              hideLoadingView();
              idCardView.showMessage(apiErrorCode);
            } else {
              UserIdCardVerifyPresenterImpl.super.onApiFailed(errorCode, apiErrorCode);
            }
          }
        });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    idCardView = null;

    // Clearing the static listener means a check on a later screen needs setListener called again.
    AccountCheckIdCardCallBackUtil.clearListener();
  }
}
