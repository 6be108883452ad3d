/*
 * Base for views that build their own View in onCreate and exchange ActionEvents through LiveData,
 * without a BannerInterface or visibility tracking. onCreate must run before anything reads view,
 * since it is lateinit. The context is taken in onAttachView and cleared in onDestroy, while
 * onDetach and onVisibleChange do nothing.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseContextAwareView : Observer<Any>, ViewLifeCycle {
    var context: Context? = null
        private set
    var parent: ViewGroup? = null
    var liveData: MutableLiveData<ActionEvent>? = null
    lateinit var view: View
    var extras: Bundle? = null
    var viewStyle: HomeViewStyleEnum = HomeViewStyleEnum.HomepageStyle3_0

    /**
     * A non-ActionEvent value throws on this cast, and null reaches handleActionEvent as null.
     */
    override fun onChanged(any: Any?) {
        handleActionEvent(any as ActionEvent?)
    }

    open fun handleActionEvent(event: ActionEvent?) {}
    override fun onCreate() {
        // Reading view before this assignment throws UninitializedPropertyAccessException.
        view = createView()
    }

    abstract fun createView(): View
    abstract fun initViews()
    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        context = parent.context
    }

    override fun setArguments(bundle: Bundle?) {
        extras = bundle
    }

    override fun onViewAttach() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {
        context = null
    }

    @Deprecated("Deprecated method")
    override fun onDetach() {

    }

    override fun onViewDetach() {

    }

    @Deprecated("Deprecated method")
    override fun onVisibleChange(visible: Boolean) {

    }

    fun onEvent(action: String) {
        postAction(action, null)
    }

    /**
     * Events are dropped while liveData is unset.
     */
    fun postAction(action: String, bundle: Bundle?) {
        if (liveData != null) {
            liveData!!.value = ActionEvent(action, bundle)
        }
    }
}
