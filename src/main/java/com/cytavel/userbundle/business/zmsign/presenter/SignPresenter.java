/*
 * Defines the contract between the sign screen and its presenter. The screen calls sign2 or
 * unSign2 and routes return links to notifyResult or notifyCallback, while the presenter reads the
 * caller's callback through View.getCallback(). The URL constants serve both as the return address
 * sent with a sign request and as the addresses the screen matches incoming links against.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.zmsign.SignActivity;

public interface SignPresenter extends BasePresenter {

  String BASE_URL = "signapp://sign.example/";

  String SIGN_URL = BASE_URL + "sign";

  String PAY_SIGN_SUCCESS_URL = BASE_URL + "paysign/success";

  String PAY_SIGN_FAIL_URL = BASE_URL + "paysign/fail";

  /**
   * 调用签约接口，成功后跳转到支付宝签约
   */
  void sign2(String sceneType);

  /**
   * 调用解约接口
   *
   */
  void unSign2(String sceneType);

  /**
   * 通知外部结果：成功回调onSuccess，失败回调onFailure(null)
   */
  void notifyResult(boolean success);

  /**
   * Reports through the view's callback only when one is set: onSuccess when success is true,
   * otherwise onFailure(type).
   */
  void notifyCallback(boolean success, SignActivity.Callback.FailureType type);

  interface View extends BaseView, ErrorMessageView, LoadingView,MessageView {


    SignActivity.Callback getCallback();

    /**
     * Redeclared here so the presenter can close the screen once a request or result has been
     * handled.
     */
    @Override
    void finish();
  }
}
