package com.cytavel.platform.scan.kernal.custom

import android.view.View
import android.view.ViewGroup

/**
 * A scan request's own view for the top-right corner of the new scan page (ScanCoverView).
 */
interface ScanCustomViewProvider {
    fun createTopRightView(root: ViewGroup): View?
}
