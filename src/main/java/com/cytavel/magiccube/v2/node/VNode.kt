/*
 * Models a rendered card as a tree of nodes, each pairing a view model with a template, an
 * optional widget and child nodes. Visibility, detach, attach and recycle calls go down the tree
 * recursively. bindParent links each node's template to its parent's template and shares one node
 * context across the tree, registering nodes that carry an expose report. Children taken out
 * during rebinding wait in removedChildren and are only detached and unregistered when
 * releaseRemovedChildren runs. show() traces at once if a widget exists; otherwise it queues one
 * deferred show that flushPendingShow runs later.
 */
package com.cytavel.magiccube.v2.node

import android.graphics.Bitmap
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.template.TemplateFactory

open class VNode(val baseViewModel: BaseViewModel, val type: String) {


    /**
     * 展开节点的可视状态
     */
    open fun setVisibleState(isVisible: Boolean) {
        // The base version only passes the state down to descendants and does not touch this
        // node's own widget.
        children.forEach { node ->
            node.setVisibleState(isVisible)
        }
    }

    /**
     * 把节点从父容器中删除
     */
    open fun detach() {
        children.forEach { node ->
            node.detach()
        }

        // Descendants detach before this node's widget, so the subtree leaves the view hierarchy
        // from the leaves upward.
        widget?.apply {
            detachFromParent()
        }
    }

    open fun attach() {
        children.forEach { node ->
            node.attach()
        }
    }

    open fun recycle() {
        children.forEach { node ->
            node.recycle()
        }
    }

    /**
     * 控件就绪后，执行pending中的事件
     */
    open fun flushPendingShow() {
        pendingShow?.run()
        // Clearing after running means a queued show fires at most once.
        pendingShow = null
    }

    /**
     * Holds at most one deferred show, so repeated show() calls made before the widget exists do
     * not stack.
     */
    private var pendingShow: Runnable? = null
    /**
     * The queued runnable reads widget again when it runs, so it uses whatever widget is set by
     * the time flushPendingShow is called.
     */
    fun show() = widget?.traceShow(template, baseViewModel) ?: run {
        if (pendingShow == null) {
            pendingShow = Runnable {
                widget?.traceShow(template, baseViewModel)
            }
        }
    }

    var nodeContext: IVNodeContext? = null

    fun isRoot(): Boolean {
        return parent == null
    }

    var parent: VNode? = null

    /**
     * 这一层对应的Model的解析模版
     */
    val template = TemplateFactory.createTemplate(baseViewModel)

    /**
     * 真实的View
     */
    var widget: IWidget? = null

    /**
     * 绑定父级的上下文
     */
    fun bindParent(parent: VNode?) {
        this.parent = parent

        // A node whose parent is null, or whose parent has no context yet, gets a fresh
        // VNodeContext. Every other node reuses its parent's context, so the parent must be bound
        // before its children.
        val ctx = parent?.nodeContext ?: VNodeContext()

        if (hasExposeReport()) {
            ctx.register(this)
        }

        this.nodeContext = ctx

        // The template chain mirrors the node chain, so a child template can resolve through its
        // parent's template.
        template.setParent(parent?.template)
    }

    /**
     * 绑定卡片上下文
     */
    fun bindCardContext(context: CardContext) {
        cardContext = context
        template.attachCardContext(context)
    }

    private var cardContext: CardContext? = null


    open fun onBindFinished() {

    }

    var data: Data? = null

    /**
     * 绑定当前数据
     */
    fun bindData(data: Data) {
        this.data = data
        template.attachData(data)
    }


    var scopeData: ScopeData? = null

    /**
     * 如果是循环内核，记录下内容的标记
     */
    fun bindScopeData(scopeData: ScopeData?) {
        this.scopeData = scopeData
        template.scopeData = scopeData
    }

    /**
     * 子节点， 要展开的新的
     */
    var children = arrayListOf<VNode>()

    /**
     * Holds nodes already taken out of children but not yet detached. Only this list is guarded,
     * by locking on itself.
     */
    var removedChildren = arrayListOf<VNode>()

    /**
     * 添加子节点（已存在则忽略）
     */
    fun addChild(vnode: VNode) {
        // Duplicates are ignored, so adding an existing child again keeps its current position.
        if (!children.contains(vnode)) {
            this.children.add(vnode)
        }
    }

    /**
     * 立即删除待删除节点
     */
    fun releaseRemovedChildren() {
        synchronized(removedChildren) {
            removedChildren.forEach { vn ->
                vn.detach()

                // Unregisters from this node's context, which is the shared context the child
                // registered into when it was bound to this parent.
                if (vn.hasExposeReport()) {
                    val ctx = nodeContext
                    if (ctx != null) {
                        ctx.unregister(vn)
                    }

                }

            }
            removedChildren.clear()
        }
    }

    /**
     * 把任务节点标记为带删除节点
     */
    fun moveChildrenToRemoved() {
        synchronized(removedChildren) {
            removedChildren.addAll(children)
        }
        children.clear()
    }


    /**
     * 把任务节点标记为带删除节点
     */
    fun moveToRemoved(subList: List<VNode>) {
        synchronized(removedChildren) {
            removedChildren.addAll(subList)
        }
        // Nodes are copied into removedChildren before they leave children, so the deferred detach
        // can still reach them.
        children.removeAll(subList)
    }


    /**
     * 获取映射的内容
     */
    fun getMap(value: String?): SafeMap {
        return template.getMap(value)
    }


    open fun refresh() {
        template.refresh()
    }

    private fun hasExposeReport(): Boolean {
        // True only when action, expose and report are all non-null.
        return baseViewModel.action?.expose?.report != null
    }

    /**
     * 查找自己，或自己的孩子
     */
    fun findNode(nodeId: String?): VNode? {
        if (nodeId.isNullOrBlank()) {
            return null
        }

        // An m-if wrapper shares its view model, and so its nodeId, with the plain node it wraps.
        // Skipping VIfNode makes the search return the wrapped node instead.
        if (nodeId == baseViewModel.nodeId && this !is VIfNode) {
            return this
        }

        for (vn in children) {
            // Depth-first search: the first child whose subtree matches wins, and a null result
            // moves on to the next child.
            return vn.findNode(nodeId) ?: continue
        }

        return null
    }

    /** 捕获自身所持有的bitmap */
    fun captureBitmap(): Bitmap? {
        // Returns null when there is no widget or the widget has no view.
        return widget?.view?.let {
            UIUtils.viewToBitmap(it)
        }
    }
}
