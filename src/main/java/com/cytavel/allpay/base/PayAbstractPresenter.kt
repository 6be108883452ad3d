package com.cytavel.allpay.base

import android.content.Context
import com.cytavel.allpay.base.presenter.common.AllPayBaseView
import com.cytavel.allpay.base.presenter.inter.AllPayBasePresenter

/** Base of the pay pages' presenters: the page's context and view. */
abstract class PayAbstractPresenter(protected val context: Context, private val baseView: AllPayBaseView) : AllPayBasePresenter
