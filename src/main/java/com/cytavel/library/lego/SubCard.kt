/*
 * A module for sub-cards that forwards attach and detach events to one replaceable change listener
 * and keeps its attached flag locally. Identity depends on id alone, so any two SubCard instances
 * with the same id are equal and hash alike. Layout and recycling callbacks do nothing.
 * isValidExpose asks ExposeUtil only when a subclass supplies a rate.
 */
package com.cytavel.library.lego

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.Module
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.protocol.ISubCard
import com.cytavel.library.lego.protocol.ISubCardChangeListener
import com.cytavel.library.lego.support.expose.ExposeUtil

abstract class SubCard : Module(), ISubCard {

    /**
     * Only one listener at a time; when it is null, notifyAttach and notifyDetach do nothing.
     */
    private var changeListener: ISubCardChangeListener? = null

    /**
     * Changed only through setAttachedState; notifyAttach and notifyDetach leave it untouched.
     */
    private var attached = false

    override fun getMultiViewType(position: Int): Int {
        return super<ISubCard>.getMultiViewType(position)
    }

    override fun getChangeListener(): ISubCardChangeListener? {
        return changeListener
    }

    override fun setChangeListener(changeListener: ISubCardChangeListener?) {
        this.changeListener = changeListener
    }

    override fun notifyAttach() {
        getChangeListener()?.onAttach(this)
    }

    override fun notifyDetach() {
        getChangeListener()?.onDetach(this)
    }

    override fun getPerf(): IModulePerformance = performance

    /**
     * The concrete subclass is not compared: two different SubCard subclasses with id 7 are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is SubCard) {
            return false
        }
        return this.id == other.id
    }

    override fun hashCode(): Int {
        // Uses id alone, matching equals.
        return this.id
    }

    override fun isAttached(): Boolean {
        return attached
    }

    override fun setAttachedState(isAttached: Boolean) {
        attached = isAttached
    }

    /**
     * Does nothing after a data refresh, unlike SimpleCard, which may call show.
     */
    override fun afterDataRefresh() {

    }

    override fun getLayoutExtra(): LayoutBinderExtra? {
        return null
    }

    override fun onValidExpose(position: Int) {

    }

    override fun onBindLayoutView(layoutView: View) {

    }

    override fun onUnBindLayoutView(layoutView: View) {

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

    /**
     * Null, the default, makes isValidExpose return null.
     */
    open fun getValidExposeRate(): Float? {
        return null
    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // Without a rate the method returns null instead of asking ExposeUtil.
        val rate = this.getValidExposeRate() ?: return null
        return ExposeUtil.isValidExpose(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            startOffset,
            endOffset,
            rate
        );
    }

}
