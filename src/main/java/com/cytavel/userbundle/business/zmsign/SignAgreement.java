package com.cytavel.userbundle.business.zmsign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.publicbundle.utils.SystemUtils;

public class SignAgreement {

  private static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone"; //支付宝包名
  private static final String ALIPAY_APP_URL_SCHEME = "alipays://platformapi/startapp?appId=20000067&url=";

  //跳转到支付宝
  private static final String ALIPAY_SIGN_PARAMS_SCHEME = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";
  private static final String ALIPAY_WEB_FALLBACK_PREFIX = "http://d.alipay.com/i/index.htm?iframeSrc=";

  public static void openAlipayApp(Context context, String appURL) {
    openAlipayScheme(context, appURL, ALIPAY_APP_URL_SCHEME);
  }

  public static void openAlipaySignParams(Context context, String appURL) {
    openAlipayScheme(context, appURL, ALIPAY_SIGN_PARAMS_SCHEME);
  }

  /**
   * Example: appURL "abc" with the sign-params scheme gives ...sign_params=abc. Without Alipay
   * installed, that whole string goes through Uri.encode and is placed after iframeSrc=.
   */
  private static void openAlipayScheme(Context context, String appURL,String scheme) {
    String params = scheme + appURL;
    if (isInstalled(context, ALIPAY_PACKAGE_NAME)) {
      Intent action = new Intent(Intent.ACTION_VIEW,
          Uri.parse(params));
      context.startActivity(action);
    } else {
      Uri uri = Uri.parse(ALIPAY_WEB_FALLBACK_PREFIX + Uri.encode(params));
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    }
  }

  /**
   * Any lookup error, including the package not being found, counts as not installed.
   */
  private static boolean isInstalled(Context context, String packageName) {
    try {
      return context.getPackageManager().getPackageInfo(packageName, 0) != null;
    } catch (Exception e) {
      return false;
    }
  }
}
