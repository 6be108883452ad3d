package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

/**
 * A card of a composed (RecyclerView) page: it gives its adapter and layout, hears the page's
 * action events and posts its own; a card that loads more tells when it reached the end.
 */
abstract class BaseView : Observer<Any>, ViewLifeCycle {
    var context: Context? = null
        private set
    var parent: ViewGroup? = null
    var extras: Bundle? = null
    var liveData: MutableLiveData<ActionEvent>? = null
    var viewStyle = HomeViewStyleEnum.HomepageStyle3_0
    var isLoadEnd = false
        private set

    abstract val adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>

    open val canLoadMore: Boolean
        get() = false

    open fun layout() = LayoutEntity(LayoutType.SIMPLE)

    fun setLoadEnd(loadEnd: Boolean) {
        isLoadEnd = loadEnd
    }

    /** No more to load: marked and told to the page (LOAD_END). */
    open fun loadEnd() {
        setLoadEnd(true)
        postAction(ActionEvent.LOAD_END, null)
    }

    /** Ready to load again. */
    open fun revertStatus() {
        setLoadEnd(false)
    }

    /** The page finished a refresh. */
    open fun refreshComplete() {}

    fun requireAppcompatActivity(): AppCompatActivity =
        context as? AppCompatActivity ?: throw IllegalStateException("$this is not attached to an AppCompatActivity")

    override fun onChanged(any: Any?) {
        handleActionEvent(any as ActionEvent?)
    }

    open fun handleActionEvent(event: ActionEvent?) {}

    override fun onCreate() {}

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        context = parent.context
    }

    override fun setArguments(bundle: Bundle?) {
        extras = bundle
    }

    override fun onViewAttach() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {}

    override fun onDetach() {
        context = null
    }

    override fun onViewDetach() {}
    override fun onVisibleChange(visible: Boolean) {}

    fun postAction(action: String, bundle: Bundle?) {
        liveData?.value = ActionEvent(action, bundle)
    }
}
