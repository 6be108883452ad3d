/*
 * Requests an SMS captcha for a mobile number and handles the image-captcha step the server may
 * demand first. requestCaptcha stores the number and callback, which requestImageCaptcha and
 * retryCaptcha reuse, so it has to run first. A reply that needs an image opens an
 * ImageCaptchaDialog around a new ImageCaptchaLoginView, and a wrong-image reply shows an error
 * dialog and a fresh image. A success dismisses the dialog and reports to the callback. Every
 * reply is ignored once the activity is finishing or destroyed.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter;
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest;
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.datasource.CaptchaService;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.BaseCaptchaCallback;
import com.cytavel.userbundle.net.UserAuthClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CaptchaImpl implements ICaptcha {

  private String mobile;
  private BaseCaptchaCallback callback;

  private Activity activity;
  /**
   * Set only while the image step is open; it is made in handleCaptchaInfo and cleared on success,
   * in dismissCaptcha or in release.
   */
  private ImageCaptchaLoginView captchaView;
  private ImageCaptchaDialog captchaDialog;
  private EasyBikeDialog errorDialog;
  private IImageCaptchaLoginViewPresenter.OnCaptchaImageListener imageListener;

  public CaptchaImpl(Activity activity,
      IImageCaptchaLoginViewPresenter.OnCaptchaImageListener imageListener) {
    this.activity = activity;
    this.imageListener = imageListener;
  }

  @Override
  public void requestCaptcha(String mobile, String code, BaseCaptchaCallback callback) {
    // Overwrites any earlier number and callback, so a later retry or image refresh uses these.
    this.mobile = mobile;
    this.callback = callback;

    GetCaptchaRequest getCaptchaRequest = new GetCaptchaRequest();
    getCaptchaRequest.setCapText(code);
    getCaptchaRequest.setMobile(mobile);
    getCaptchaRequest.setScene("4");
    UserAuthClient.INSTANCE.create(CaptchaService.class).getCaptcha(getCaptchaRequest)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiObserver<CaptchaInfo>() {
          @Override
          public void onApiSuccess(CaptchaInfo captchaInfo) {
            handleCaptchaResponse(captchaInfo);
          }

          public void handleCaptchaResponse(CaptchaInfo captchaInfo) {
            super.onApiSuccess(captchaInfo);

            // Replies can arrive after the screen has closed, so nothing is shown or reported
            // then.
            if (activity.isFinishing() || activity.isDestroyed()) {
              return;
            }

            handleCaptchaInfo(captchaInfo, callback);
          }

          @Override
          public void onApiFailed(int errorCode, String apiErrorCode) {
            super.onApiFailed(errorCode, apiErrorCode);

            if (activity.isFinishing() || activity.isDestroyed()) {
              return;
            }

            // The server's message is toasted first, then the callback gets the same codes.
            showToast(activity, apiErrorCode);

            if (callback != null) {
              callback.onSendCaptchaFailed(errorCode, apiErrorCode);
            }
          }

          @Override
          public void notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid();
          }
        });
  }

  /**
   * Only dismisses a showing dialog and forgets the view; errorDialog is left as it is.
   */
  @Override
  public void dismissCaptcha() {
    if (captchaDialog != null && captchaDialog.isShowing()) {
      captchaDialog.dismiss();
    }

    captchaView = null;
  }

  @Override
  public void requestImageCaptcha() {
    GetImageCaptchaRequest getImageCaptchaRequest = new GetImageCaptchaRequest();
    // Uses the number saved by the last requestCaptcha, which is null if that never ran.
    getImageCaptchaRequest.setMobile(mobile);

    UserAuthClient.INSTANCE.create(CaptchaService.class).getImageCaptcha(getImageCaptchaRequest)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiObserver<CaptchaInfo>() {
          @Override
          public void onApiSuccess(CaptchaInfo captchaInfo) {
            handleImageCaptchaResponse(captchaInfo);
          }

          public void handleImageCaptchaResponse(CaptchaInfo captchaInfo) {
            super.onApiSuccess(captchaInfo);

            if (activity.isFinishing() || activity.isDestroyed()) {
              return;
            }

            // With no open image view the new image is dropped, but the callback still hears of
            // the refresh.
            if (captchaView != null) {
              captchaView.onCaptchaClear();
              captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
            }

            if (callback != null) {
              callback.onImageCaptchaRefreshed();
            }
          }

          @Override
          public void onApiFailed(int errorCode, String apiErrorCode) {
            super.onApiFailed(errorCode, apiErrorCode);

            if (activity.isFinishing() || activity.isDestroyed()) {
              return;
            }

            if (callback != null) {
              callback.onImageCaptchaRefreshFailed(errorCode, apiErrorCode);
            }
          }

          @Override
          public void notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid();
          }
        });
  }

  /**
   * Resends the SMS request with the image code the user typed, keeping the number and callback of
   * the last request.
   */
  public void retryCaptcha(String code) {
    requestCaptcha(mobile, code, callback);
  }

  private void handleCaptchaInfo(final CaptchaInfo captchaInfo,
      final BaseCaptchaCallback callback) {
    // On success captchaView is passed to the callback before it is cleared, so the callback
    // receives the open view, or null if no image step ran.
    if (captchaInfo.isOk()) {
      if (!activity.isFinishing() && !activity.isDestroyed()) {
        showToast(activity, activity.getString(R.string.get_vercode_success));

        if (captchaDialog != null && captchaDialog.isShowing()) {
          captchaDialog.dismiss();
        }

        if (callback != null) {
          callback.onSendCaptchaSuccess(captchaView);
        }

        if (captchaView != null) {
          captchaView = null;
        }
      }
      return;
    }

    // 2: the entered image captcha was wrong, 1: an image captcha has to be entered first
    int imageCode = captchaInfo.getImageStatus();
    // A failed reply with any status other than 2 or 1 falls through both branches and nothing
    // happens.
    if (imageCode == 2) {
      // Built once and reused; its button only closes it.
      if (errorDialog == null) {
        errorDialog = new EasyBikeDialog.Builder(activity)
            .setMessage(activity.getString(R.string.captcha_image_error))
            .setPositiveButton(activity.getString(R.string.fine), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
              }
            }).create();
      }

      if (!errorDialog.isShowing()) {
        errorDialog.show();
      }

      // The open image view, if any, is reset and given the new image that came with the reply.
      if (captchaView != null) {
        captchaView.onCaptchaClear();
        captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
      }

      if (callback != null) {
        callback.onImageCaptchaError();
      }
    } else if (imageCode == 1) {
      // If a dialog is already showing, its view is cleared and gets the new image. Otherwise a
      // new view and a new dialog are made.
      if (captchaDialog != null && captchaDialog.isShowing() && captchaView != null) {
        captchaView.onCaptchaClear();
        captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
        return;
      }

      // Reached when no dialog is showing, or one is showing without a view; the new view replaces
      // any earlier one.
      captchaView = new ImageCaptchaLoginView(activity);
      captchaView.setOnCaptchaImageListener(imageListener);
      captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());

      if (captchaDialog == null || !captchaDialog.isShowing()) {
        captchaDialog = new ImageCaptchaDialog(activity);
        captchaDialog.setContentView(captchaView);
        captchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialogInterface) {
            // Input focus waits until the dialog is on screen.
            captchaView.active();
          }
        });
        captchaDialog.show();
      }
    }
  }

  protected void showToast(Context context, String message) {
    // Empty messages are skipped and any toast failure is only printed, so callers never see an
    // exception.
    if (TextUtils.isEmpty(message)) {
      return;
    }
    try {
      HMUIToast.toast(context, message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only drops references; a showing dialog is not dismissed here, dismissCaptcha does that.
   */
  public void release() {
    if (captchaView != null) {
      captchaView = null;
    }

    if (captchaDialog != null) {
      captchaDialog = null;
    }

    if (errorDialog != null) {
      errorDialog = null;
    }

    if (imageListener != null) {
      imageListener = null;
    }
  }
}
