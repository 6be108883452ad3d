package com.cytavel.allpay.base.presenter.inter

/** A pay page's presenter, told its page's lifecycle. */
interface AllPayBasePresenter {
    fun onCreate() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onLowMemory() {}
}
