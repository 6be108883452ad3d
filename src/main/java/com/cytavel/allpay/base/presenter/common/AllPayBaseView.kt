package com.cytavel.allpay.base.presenter.common

/** A pay page seen by its presenter. */
interface AllPayBaseView {
    fun finish()
}
