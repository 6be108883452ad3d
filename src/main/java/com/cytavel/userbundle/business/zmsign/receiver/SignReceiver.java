/*
 * Listens on the local broadcast bus for the sign-result action and passes the boolean signResult
 * extra to a listener. register() builds a one-shot receiver: on the first matching broadcast it
 * unregisters itself and then forwards the result.
 */
package com.cytavel.userbundle.business.zmsign.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SignReceiver extends BroadcastReceiver {

  /**
   * The action is matched ignoring case; an intent without the signResult extra counts as false.
   */
  public static final String SIGN_RESULT_ACTION = "com.cytavel.sign.result";

  public interface OnSignResultListener {
    void onSignResult(boolean result);
  }

  public OnSignResultListener listener;

  @Override public void onReceive(Context context, Intent intent) {

    if (SIGN_RESULT_ACTION.equalsIgnoreCase(intent.getAction())) {
      boolean result = intent.getBooleanExtra("signResult", false);

      // The field is read once, so the listener checked for null is the same one that is called.
      OnSignResultListener current = this.listener;
      if (current != null) {
        current.onSignResult(result);
      }
    }
  }

  public void setListener(OnSignResultListener listener_) {
    listener = listener_;
  }

  /**
   * Nothing is returned, so the caller cannot unregister early; the receiver stays registered
   * until a result arrives.
   */
  public static void register(final Context context, final OnSignResultListener listener) {
    SignReceiver r = new SignReceiver();
    r.setListener(new OnSignResultListener() {
      @Override public void onSignResult(boolean result) {
        if (context == null) {
          return;
        }

        // Unregisters before the listener runs, so each registration handles exactly one result.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(r);

        if (listener == null) {
          return;
        }
        listener.onSignResult(result);
      }
    });
    LocalBroadcastManager.getInstance(context)
        .registerReceiver(r, new IntentFilter(SIGN_RESULT_ACTION));
  }
}
