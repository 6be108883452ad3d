/*
 * Binds AppPayModule to app package cmb.pb and its display name.
 */
package com.cytavel.allpay.agentpay.paycmb

import android.app.Activity
import com.cytavel.allpay.agentpay.base.AppPayModule

internal class HBCMBPayModule(activity: Activity) : AppPayModule(activity, "cmb.pb", "招商银行")
