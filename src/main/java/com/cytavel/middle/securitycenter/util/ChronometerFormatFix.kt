package com.cytavel.middle.securitycenter.util

import android.os.SystemClock
import android.widget.Chronometer

/** Shows a recording's elapsed time as HH:mm:ss, hours included from the start. */
class ChronometerFormatFix : Chronometer.OnChronometerTickListener {
    override fun onChronometerTick(chronometer: Chronometer) {
        val seconds = (SystemClock.elapsedRealtime() - chronometer.base) / 1000
        chronometer.text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
