/*
 * Runs an Alipay password-free payment sign or unsign flow as a screen, and also handles the
 * return link that Alipay or a payment page opens afterwards. The static launch methods build a
 * Bundle holding an isSign flag, a type and any extras, store the caller's Callback in a static
 * field, and then start the activity. The presenter later reads that field back through
 * getCallback(). On init the activity creates its presenter. If the intent carries a matching
 * result URI, the activity reports the result and finishes; otherwise it asks the presenter to
 * sign or unsign with the withtype extra as the scene type.
 */
package com.cytavel.userbundle.business.zmsign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.zmsign.presenter.SignPresenter;
import com.cytavel.userbundle.business.zmsign.presenter.SignPresenterImpl;

import java.text.MessageFormat;

public class SignActivity extends BaseActivity implements SignPresenter.View {

  /**
   * 启动时传入的回调，由 Presenter 通过 getCallback() 取用
   */
  private static Callback pendingCallback;

  /**
   * Stored under the "type" extra; createPresenter reads it back and uses TYPE_NORMAL when the
   * extra is absent.
   */
  private static final int TYPE_NORMAL = 0;
  private static final int TYPE_RETRY = 1;

  /**
   * Sets no withtype extra, so init passes a null scene type to sign2 or unSign2.
   */
  public static void launch(@NonNull Context context, boolean isSign,
                            @Nullable Callback callback) {
    Bundle bundle = new Bundle();
    bundle.putInt("type", TYPE_NORMAL);
    launchInternal(isSign, context, bundle, callback);
  }

  /**
   * Starts the activity directly rather than through launchInternal, so it writes isSign itself;
   * withType becomes the scene type the presenter sends with its request.
   */
  public static void launchWithType(@NonNull Context context, boolean isSign,String withType,
                            @Nullable Callback callback) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("presenter",SignPresenterImpl.class);
    bundle.putBoolean("isSign",isSign );
    bundle.putInt("type", TYPE_NORMAL);
    bundle.putString("withtype",withType );

    startSignActivity(context,bundle,callback );
  }

  /**
   * Writes TYPE_RETRY into the caller's own Bundle, so a passed-in bun is changed in place; a null
   * bun is replaced with a fresh Bundle.
   */
  public static void launchWithBundle(@NonNull Context context, boolean isSign,
                                      @Nullable Bundle bun, @Nullable Callback callback) {
    if (bun == null) {
      bun = new Bundle();
    }

    bun.putInt("type", TYPE_RETRY);

    launchInternal(isSign, context, bun, callback);
  }

  /**
   * Packs four payment values under fixed keys, and null values are stored as they are; the result
   * can be passed as extras to launchWithBundle.
   */
  public static Bundle buildPayArguments(String amount,String cardInfoGuid,String packageId,String rideCardDiscountId) {
    Bundle bundle = new Bundle();
    bundle.putString("amount", amount);
    bundle.putString("cardInfoGuid", cardInfoGuid);
    bundle.putString("packageId", packageId);
    bundle.putString("rideCardDiscountId", rideCardDiscountId);
    return bundle;
  }

  /**
   * isSign is written first and extras are copied over it, so an isSign key inside extras
   * overrides the isSign argument.
   */
  public static void launchInternal(boolean isSign, @NonNull Context context,
                                     @Nullable Bundle extras, @Nullable Callback callback) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("isSign", isSign);
    if (extras != null) {
      bundle.putAll(extras);
    }

    startSignActivity(context,bundle,callback );
  }

  /**
   * The callback is stored before the start because the activity instance that reads it does not
   * exist yet.
   */
  public static void startSignActivity(@NonNull Context context,
                                       @Nullable Bundle bundle,@Nullable Callback callback){
    pendingCallback = callback;
    Intent intent = new Intent(context, SignActivity.class);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  private SignPresenter presenter;

  @Override
  public Callback getCallback() {
    return pendingCallback;
  }

  @Override
  protected boolean isTintStatusBar() {
    return true;
  }

  @Override
  protected void init() {
    super.init();

    // The presenter must exist before handleDeepLink runs, because a returning link reports its
    // result through the presenter.
    presenter = createPresenter();
    setPresenter(presenter);

    // A handled return link only reports and closes the screen; no new sign or unsign request is
    // sent.
    if (handleDeepLink()) {
      finish();
      return;
    }

    // A missing isSign extra defaults to false, which means unsign.
    boolean isSign = getIntent().getBooleanExtra("isSign", false);
    String withType = getIntent().getStringExtra("withtype");
    if (isSign) {
      presenter.sign2(withType);
    } else {
      presenter.unSign2(withType);
    }

  }

  private boolean handleDeepLink() {
    final Uri uri = getIntent().getData();

    if (uri == null) {
      return false;
    }

    String urlWithoutQueryParams = MessageFormat.format("{0}://{1}{2}",
        uri.getScheme(),
        uri.getHost(),
        uri.getPath());

    if (SignPresenter.SIGN_URL.equalsIgnoreCase(urlWithoutQueryParams)) {
      String status = uri.getQueryParameter("status");
      String code = uri.getQueryParameter("code");
      if ("NORMAL".equalsIgnoreCase(status) && "10000".equalsIgnoreCase(code)) {
        presenter.notifyResult(true);
      } else {
        presenter.notifyCallback(false, Callback.FailureType.ALI_PAY);
      }
      return true;
    } else if (SignPresenter.PAY_SIGN_SUCCESS_URL.equalsIgnoreCase(urlWithoutQueryParams)) {
      presenter.notifyResult(true);
      return true;
    } else if (SignPresenter.PAY_SIGN_FAIL_URL.equalsIgnoreCase(urlWithoutQueryParams)) {
      presenter.notifyCallback(false, Callback.FailureType.ALI_PAY);
      return true;
    }

    return false;
  }

  @Override
  protected int getContentView() {
    return 0;
  }

  private SignPresenter createPresenter() {
    int type = getIntent().getIntExtra("type", TYPE_NORMAL);
    if (type == TYPE_NORMAL) {
      return new SignPresenterImpl(this, this);
    } else {
      return new SignPresenterImpl(this, this);
    }
  }

  /**
   * The presenter invokes this. onFailure receives ALI_PAY for a failed return link, SERVER for a
   * failed request, and null when notifyResult(false) is used.
   */
  public interface Callback {

    enum FailureType {
      ALI_PAY,
      SERVER
    }

    void onSuccess();

    void onFailure(FailureType type);
  }
}
