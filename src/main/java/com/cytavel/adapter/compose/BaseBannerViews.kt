/*
 * Base for banner views that observe ActionEvents, send their own events through an optional
 * MutableLiveData, and report to an optional BannerInterface. The host hands in the parent and
 * arguments through the ViewLifeCycle calls. onAttachView captures the parent's context and
 * onDetach drops it. Repeated visibility calls are collapsed, so the attach and detach hooks run
 * only on a real change.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseBannerViews : Observer<Any>, ViewComposeImp, ViewLifeCycle {
    var context: Context? = null
        private set
    var parent: ViewGroup? = null
    var extras: Bundle? = null
    var liveData: MutableLiveData<ActionEvent>? = null
    var isVisible = false
    var bannerInterface: BannerInterface? = null
    var viewStyle = HomeViewStyleEnum.HomepageStyle3_0

    /**
     * A non-null value that is not an ActionEvent throws ClassCastException here, while null
     * reaches handleActionEvent as null.
     */
    override fun onChanged(any: Any?) {
        handleActionEvent(any as ActionEvent?)
    }

    open fun handleActionEvent(event: ActionEvent?) {}
    override fun onCreate() {

    }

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

    }

    override fun onDetach() {
        context = null
    }

    override fun onViewDetach() {

    }

    /**
     * A first true calls onViewAttach and a repeated true does nothing; a later false calls
     * onViewDetach once.
     */
    override fun onVisibleChange(visible: Boolean) {
        if (isVisible != visible) {
            if (visible) {
                onViewAttach()
            } else {
                onViewDetach()
            }
            isVisible = visible
        }
    }

    fun onEvent(action: String) {
        postAction(action, null)
    }

    /**
     * Without liveData the event is dropped, and setting value must happen on the main thread.
     */
    fun postAction(action: String, bundle: Bundle?) {
        if (liveData != null) {
            liveData!!.value = ActionEvent(action, bundle)
        }
    }

    fun notifyBannerInterface() {
        if (bannerInterface != null) {
            bannerInterface!!.onViewNotify(this, composeView())
        }
    }

    open fun notifyViewClick(view: View) {
        bannerInterface?.onViewNotify(this, view)
    }
}
