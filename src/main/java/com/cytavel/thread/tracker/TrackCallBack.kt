package com.cytavel.thread.tracker

/** Told each time the thread tracker samples the app's threads. */
interface TrackCallBack {
    fun onTrack(info: AppThreadInfo)
}
