/*
 * Adds nothing to AbstractPresenter; it only passes the search pages' context and view to that
 * base.
 */
package com.pet.virtual.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter

class SearchStartPresenterImpl(context: Context, view: SearchStartPresenter.View) :
    AbstractPresenter(context, view), SearchStartPresenter
