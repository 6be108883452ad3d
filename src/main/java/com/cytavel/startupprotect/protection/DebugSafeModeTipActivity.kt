package com.cytavel.startupprotect.protection

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.cytavel.startupprotect.utils.CrashCacheUtils

/** Debug builds only: shows the crash that protection caught (the saved stack trace). */
class DebugSafeModeTipActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = CrashCacheUtils.readObject(CrashCacheUtils.getCacheFile(this)) as? String
        setContentView(TextView(this).apply { this.text = text ?: "" })
    }
}
