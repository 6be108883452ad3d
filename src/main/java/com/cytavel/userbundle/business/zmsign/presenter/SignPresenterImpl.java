/*
 * Sends sign and unsign requests through UserNetClient's ZmsignService and turns the replies into
 * screen actions and caller callbacks. Both paths show loading, build a request carrying the scene
 * type, observe on the main thread, and finish the view. A successful sign returns an Alipay
 * address that is opened through SignAgreement, and the final outcome arrives later through the
 * return link. A successful unsign reports success at once, and any request failure reports
 * SERVER.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.business.zmsign.SignAgreement;
import com.cytavel.userbundle.business.zmsign.model.ZmsignService;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPaySignRequest;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SignPresenterImpl extends AbstractMustLoginPresenter implements SignPresenter {

  /**
   * Set to null in onDestroy; the observers return early when isDestroy() is true before they use
   * it.
   */
  protected SignPresenter.View view;

  public SignPresenterImpl(Context context, SignPresenter.View view) {
    super(context,view);
    this.view = view;

  }

  @Override
  public void sign2(String sceneType) {
    view.showLoading();
    requestSign(sceneType);
  }

  protected void requestSign(String withType) {
    AliNoPwdPaySignRequest request = new AliNoPwdPaySignRequest();
    // SIGN_URL is the same address that SignActivity.handleDeepLink matches, where the status and
    // code query values decide the outcome.
    request.setAliPayReturnUrl(SIGN_URL);
    request.setSceneType(withType);
    UserNetClient
        .INSTANCE.create(ZmsignService.class)
        .sign(request)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(createSignObserver());
  }

  protected ApiObserver<String> createSignObserver(){
    return new ApiObserver<String>() {
      @Override
      public void onApiSuccess(String url) {
        // This success path calls no callback; the caller learns the result only from the later
        // return link.
        handleSignUrl(url);
      }

      @Override
      public void onApiFailed(int errCode, String errDesc) {
        if (SignPresenterImpl.this.isDestroy()) {
          return;
        }

        // After the base presenter's onFailed, the caller gets a SERVER failure and the screen
        // closes.
        SignPresenterImpl.this.onFailed(errCode, errDesc);
        SignPresenterImpl.this.notifyCallback(false, SignActivity.Callback.FailureType.SERVER);
        SignPresenterImpl.this.view.finish();
      }

      public void handleSignUrl(String alipaySignUrl) {
        if (SignPresenterImpl.this.isDestroy()) {
          return;
        }
        SignPresenterImpl.this.view.hideLoading();
        SignAgreement.openAlipaySignParams(SignPresenterImpl.this.context, alipaySignUrl);
        // The screen closes right after handing off to Alipay.
        SignPresenterImpl.this.view.finish();
      }

    };
  }

  @Override
  public void unSign2(String sceneType) {
    view.showLoading();
    requestUnSign(sceneType);
  }



  @Override
  public void notifyResult(boolean success) {
    // A null type is passed on, so notifyResult(false) results in onFailure(null).
    notifyCallback(success, null);
  }

  @Override
  public void notifyCallback(boolean success, SignActivity.Callback.FailureType type) {
    // Reads the callback from the view, so view must be non-null here; with no callback set, the
    // result is dropped silently.
    SignActivity.Callback callback = view.getCallback();
    if (callback != null) {
      if (success) {
        callback.onSuccess();
      } else {
        callback.onFailure(type);
      }
    }

  }

  protected void requestUnSign(String sceneType) {
    AliNoPwdPayUnSignRequest request = new AliNoPwdPayUnSignRequest();
    // Unlike sign, no return address is set, because the reply itself is the result.
    request.setSceneType(sceneType);
    UserNetClient
        .INSTANCE.create(ZmsignService.class)
        .unSign(request)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(createUnSignObserver());
  }

  protected ApiObserver<Object> createUnSignObserver(){
    return new ApiObserver<Object>() {
      @Override
      public void onApiSuccess(Object aliSignNoPwdPayForceUnBindResponse) {
        if (SignPresenterImpl.this.isDestroy()) {
          return;
        }
        SignPresenterImpl.this.view.hideLoading();
        // Reports success with a null type and then closes the screen.
        SignPresenterImpl.this.notifyResult(true);
        SignPresenterImpl.this.view.finish();
      }

      @Override
      public void onApiFailed(int errCode, String errDesc) {
        if (SignPresenterImpl.this.isDestroy()) {
          return;
        }
        SignPresenterImpl.this.onFailed(errCode, errDesc);
        SignPresenterImpl.this.notifyCallback(false, SignActivity.Callback.FailureType.SERVER);
        SignPresenterImpl.this.view.finish();
      }


    };
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the screen; any later use of view depends on the isDestroy() checks in the
    // observers.
    this.view = null;
  }
}
