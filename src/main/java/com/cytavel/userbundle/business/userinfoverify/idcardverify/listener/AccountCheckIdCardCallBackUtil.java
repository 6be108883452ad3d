/*
 * Keeps one id-card check listener in a static field shared across the process: setListener
 * replaces it, getListener returns it or null, and clearListener drops it.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.listener;

import com.cytavel.user.service.services.account.check.listener.BaseAccountCheckIdCardListener;

public class AccountCheckIdCardCallBackUtil {

  private static BaseAccountCheckIdCardListener listener;

  public AccountCheckIdCardCallBackUtil() {
  }

  public static void setListener(BaseAccountCheckIdCardListener listener) {
    AccountCheckIdCardCallBackUtil.listener = listener;
  }

  public static void clearListener() {
    listener = null;
  }

  public static BaseAccountCheckIdCardListener getListener() {
    return listener;
  }
}
