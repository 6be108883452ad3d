package com.cytavel.middle.securitycenter.net.state

import android.view.View
import com.cytavel.bundlelibrary.business.activity.BaseActivity

/** Where a page's load stands, and how a page shows it. */
object ApiState {

    sealed class State {
        object Loading : State()
        object Success : State()
        class Error(val code: Int, val message: String?) : State()
    }

    /** Loading shows the spinner; an error hides it, tells the message and shows [errorView] if any. */
    fun handleState(activity: BaseActivity, state: State, errorView: View?) {
        when (state) {
            is State.Loading -> activity.showLoading()
            is State.Success -> {
                activity.hideLoading()
                errorView?.visibility = View.GONE
            }
            is State.Error -> {
                activity.hideLoading()
                state.message?.takeIf { it.isNotEmpty() }?.let { activity.showError(it) }
                errorView?.visibility = View.VISIBLE
            }
        }
    }
}
