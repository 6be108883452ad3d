package com.cytavel.advertbundle.model

import android.content.Context
import com.cytavel.advertbundle.AdvActivityCenter
import java.lang.ref.WeakReference

/** A page subscribed to pushed activities: its context, its business info and its callback. */
class MsgPageModel {
    var context: WeakReference<Context>? = null
    var businessInfo: MutableMap<String, String>? = null
    var callback: AdvActivityCenter.ActivityCenterCallback? = null
}
