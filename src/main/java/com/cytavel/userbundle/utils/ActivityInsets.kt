package com.cytavel.userbundle.utils

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** The bottom inset (navigation bar) of the activity's window in px; 0 before it is laid out. */
fun getActivityBottomInset(activity: Activity): Int =
    ViewCompat.getRootWindowInsets(activity.window.decorView)
        ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
