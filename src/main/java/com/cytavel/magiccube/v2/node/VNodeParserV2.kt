/*
 * Builds a tree of VNode objects from view models and refreshes it when data changes. Where a
 * model has an m-if or m-for directive, its content is wrapped in a VIfNode or VForNode container.
 * Building goes from buildVNode to buildVNodeByType to buildChildren, and every node created is
 * set up by initNode. Updates go through dispatchNode, which rebinds context, data and scope and
 * then walks layout children; if and for containers go to their own methods, which reuse, add or
 * retire child nodes. setCardContext must be called before any create or render call, or those
 * calls throw IllegalStateException.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.render.IRender
import com.cytavel.magiccube.v2.render.VNodeRender

/**
 * VNode 树解析引擎，管理树构建、条件/循环指令、渲染调度
 */
class VNodeParserV2 : IDiffRenderHandler, IVNodeEngine {

    companion object {
        fun create(): VNodeParserV2 {
            return VNodeParserV2()
        }
    }

    /**
     * Used by diffAndRender and by the count-down callback to draw a node after its data has been
     * dispatched again.
     */
    override val render: IRender = VNodeRender()

    private var cardContext: CardContext? = null

    private fun getCardContext(): CardContext {
        return cardContext ?: throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
    }

    override fun setCardContext(context: CardContext) {
        this.cardContext = context
    }

    override fun diffAndRender(vNode: VNode, data: Data, scopeData: ScopeData?) {
        runSafely {
            // A node with no widget skips both the dispatch and the drawing, so nodes that have no
            // view yet are left untouched.
            val widget = vNode.widget ?: return@runSafely

            dispatchNode(vNode, data, scopeData)

            val context = widget.view.context
            render.render(context, vNode)
        }
    }

    /**
     * Only rebinds and refreshes the tree; nothing is drawn here, unlike diffAndRender.
     */
    override fun render(vNode: VNode, data: Data) {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        dispatchNode(vNode, data, null)
    }

    override fun renderScoped(vNode: VNode, data: Data, scopeData: ScopeData) {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        dispatchNode(vNode, data, scopeData)
    }

    private fun dispatchNode(node: VNode, data: Data, scopeData: ScopeData?) {
        val model = node.baseViewModel

        if (node is VIfNode) {
            renderIfNode(model, node, data, scopeData)
        } else if (node is VForNode) {
            renderForNode(model, node, data, scopeData)
        } else {
            node.bindCardContext(getCardContext())
            node.bindData(data)
            node.bindScopeData(scopeData)
            node.refresh()

            // Only layout models carry children, so leaf nodes stop the recursion here.
            if (model is LayoutViewModel) {
                for (child in node.children) {
                    dispatchNode(child, data, scopeData)
                }
            }
        }
    }

    private fun renderIfNode(model: BaseViewModel, node: VNode, data: Data, scopeData: ScopeData?) {
        // Children retired on the previous pass are released first, before this pass may retire
        // more.
        node.releaseRemovedChildren()
        node.bindCardContext(getCardContext())
        node.bindData(data)
        node.bindScopeData(scopeData)
        node.refresh()

        // The condition is read after refresh so it sees the newly bound data. If it is true and
        // there are no children, the content is built now; if it is true and a child exists, that
        // child is reused. If it is false, the children are set aside, so a later true pass finds
        // none and builds them again.
        val conditionValue = node.getMap(model.mIf!!)
        if (conditionValue.asBoolean() == true) {
            if (node.children.isEmpty()) {
                // buildVNodeByType is used instead of buildVNode so that the same model's mIf does
                // not wrap the content in a second VIfNode.
                val childNode = buildVNodeByType(model, data, node, scopeData)
                node.addChild(childNode)
            } else {
                dispatchNode(node.children.first(), data, scopeData)
            }
        } else {
            node.moveChildrenToRemoved()
        }
    }

    private fun renderForNode(model: BaseViewModel, node: VNode, data: Data, scopeData: ScopeData?) {
        node.releaseRemovedChildren()
        node.bindCardContext(getCardContext())
        node.bindData(data)
        node.bindScopeData(scopeData)
        node.refresh()

        val listData = node.getMap(model.mFor)
        var i = 0
        listData.asList()?.forEach {
            // i is post-incremented here, so from now on it is one past this item's index, which
            // is why i - 1 is used below. Example: with 3 items and 2 existing children, items 0
            // and 1 reuse children 0 and 1, and item 2 is built and appended.
            val itemScopeData = ScopeData(it, i++, data, scopeData, model.mFor)
            itemScopeData.setScopeAndAlias(model.getScopePrefixName(), model.getScopeIndexPrefixName())

            if (i - 1 >= node.children.size) {
                // buildVNode is used here, so an item whose model also has m-if gets its own
                // VIfNode.
                val pattern = buildVNode(model, data, node, itemScopeData)
                node.addChild(pattern)
            } else {
                dispatchNode(node.children[i - 1], data, itemScopeData)
            }
        }

        // This shrinks the children to match the list. A null or empty list retires all of them;
        // going from 5 items to 3 retires children 3 and 4. Retired children are released at the
        // start of the next pass.
        if (listData.asList().isNullOrEmpty()) {
            node.moveChildrenToRemoved()
        } else if (listData.asList()!!.size < node.children.size) {
            val listNode = node.children.subList(listData.asList()!!.size, node.children.size)
            node.moveToRemoved(listNode)
        }
    }

    override fun createVNode(viewModel: LayoutViewModel, data: Data): VNode {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        return buildVNode(viewModel, data, null, null)
    }

    override fun createVNode(viewModel: LayoutViewModel, data: Data, scopeData: ScopeData): VNode {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        return buildVNode(viewModel, data, null, scopeData)
    }

    private fun buildVNode(
        model: BaseViewModel,
        data: Data,
        node: VNode?,
        scopeData: ScopeData?
    ): VNode {
        // The VIfNode becomes the parent of the typed node. When the condition is false, the
        // VIfNode is returned empty and renderIfNode builds its child later, once the condition
        // turns true.
        return if (model.hasIf()) {
            val ifNode = createIfNode(model, data, scopeData, node)
            val conditionValue = ifNode.getMap(model.mIf!!)
            if (conditionValue.asBoolean() == true) {
                val childNode = buildVNodeByType(model, data, ifNode, scopeData)
                ifNode.addChild(childNode)
            }
            ifNode
        } else {
            buildVNodeByType(model, data, node, scopeData)
        }
    }

    private fun buildVNodeByType(
        model: BaseViewModel,
        data: Data,
        node: VNode?,
        scopeData: ScopeData?
    ): VNode {
        // The type picks the counting, list or factory node. Each of these creators asserts
        // model.type with !!, so a null type throws.
        val vNode = when (model.type) {
            "counting" -> createCountingNode(model, data, scopeData, node)
            "list" -> createListNode(model, data, scopeData, node)

            else -> createDefaultNode(model, data, scopeData, node)
        }

        // List nodes do not get child nodes built by this method.
        if (model is LayoutViewModel && vNode !is VListViewNode) {
            buildChildren(model, data, vNode, scopeData)
        }

        return vNode
    }

    private fun buildChildren(model: LayoutViewModel, data: Data, node: VNode, scopeData: ScopeData?) {
        model.getChildList()?.forEach {
            // Each m-for child gets one VForNode container, with one pattern node per list item.
            // Other children are attached directly.
            if (it.hasFor()) {
                buildForChildren(it, data, node, scopeData)
            } else {
                appendChild(it, data, node, scopeData)
            }
        }
    }

    /**
     * 构建m-for循环子节点，创建一个VForNode虚拟容器包裹
     */
    private fun buildForChildren(model: BaseViewModel, data: Data, node: VNode, scopeData: ScopeData?) {
        // The container is initialised with its parent before its items are built, so getMap can
        // resolve the mFor expression. The container is added to the parent only after all items
        // are in place.
        val forNode = createForNode(model, data, node, scopeData)
        val listData = forNode.getMap(model.mFor!!)
        var i = 0
        listData.asList()?.forEach {
            val itemScopeData = ScopeData(it, i++, data, scopeData, model.mFor)
            // Each item scope carries the item, its index, the outer scope and the mFor
            // expression, under the alias names the model provides.
            itemScopeData.setScopeAndAlias(model.getScopePrefixName(), model.getScopeIndexPrefixName())
            val pattern = buildVNode(model, data, forNode, itemScopeData)
            forNode.addChild(pattern)
        }
        node.addChild(forNode)
    }

    private fun appendChild(model: BaseViewModel, data: Data, node: VNode, scopeData: ScopeData?) {
        val pattern = buildVNode(model, data, node, scopeData)
        node.addChild(pattern)
    }

    private fun createCountingNode(
        model: BaseViewModel,
        data: Data,
        scopeData: ScopeData?,
        node: VNode?
    ): VNode {
        val countDown = VCountDownNode(model, model.type!!)
        initNode(countDown, data, node, scopeData)

        // Lets a count-down node dispatch and draw itself on each tick. Nothing happens if the
        // node has no widget.
        countDown.setCountDownCallback(object : VCountDownNode.ICountDownCallback {
            override fun onCountDown(node: VNode, data: Data, scopeData: ScopeData?) {
                val widget = node.widget ?: return

                dispatchNode(node, data, scopeData)
                render.render(widget.view.context, node)
            }
        })

        return countDown
    }

    private fun createListNode(
        model: BaseViewModel,
        data: Data,
        scopeData: ScopeData?,
        node: VNode?
    ): VNode {
        val list = VListViewNode(model, model.type!!)
        initNode(list, data, node, scopeData)
        return list
    }

    private fun createDefaultNode(model: BaseViewModel, data: Data, scopeData: ScopeData?, node: VNode?): VNode {
        val vNode = VNodeFactory.create(model, model.type!!)
        initNode(vNode, data, node, scopeData)
        return vNode
    }

    private fun createIfNode(model: BaseViewModel, data: Data, scopeData: ScopeData?, node: VNode?): VNode {
        val vNode = VIfNode(model, "m-if")
        initNode(vNode, data, node, scopeData)
        return vNode
    }

    /**
     * 创建m-for循环容器节点
     */
    private fun createForNode(model: BaseViewModel, data: Data, node: VNode, scopeData: ScopeData?): VNode {
        val vNode = VForNode(model, "m-for")
        initNode(vNode, data, node, scopeData)
        return vNode
    }

    /**
     * Nodes that implement IVNodeHandler get this parser as their handler, so they can call back
     * into diffAndRender. refresh runs last, after the context, data, scope and parent are all
     * bound. getCardContext throws if no context has been set.
     */
    private fun initNode(node: VNode, data: Data, parent: VNode?, scopeData: ScopeData?) {
        if (node is IVNodeHandler) {
            node.setDiffRenderHandler(this)
        }
        node.bindCardContext(getCardContext())
        node.bindData(data)
        node.bindScopeData(scopeData)
        node.bindParent(parent)
        node.refresh()
    }
}
