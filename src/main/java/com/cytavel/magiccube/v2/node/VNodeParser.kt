/*
 * Builds a VNode tree from a layout view model and later rebinds it to new data, turning m-if and
 * m-for directives into wrapper nodes. At creation, a child with mFor becomes a VForNode holding
 * one node per list element, each with its own ScopeData. A model with mIf becomes a VIfNode whose
 * single plain child exists only while the condition is true. render walks an existing tree,
 * rebinding every node, creating children that are newly needed and queuing surplus ones for
 * removal; a wrapper detaches these at the start of its next bind. setCardContext must be called
 * before createVNode or render, which throw otherwise.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.render.IRender
import com.cytavel.magiccube.v2.render.VNodeRender

/**
 * 数据解析器
 */
class VNodeParser : IVNodeEngine {


    companion object {
        fun create(): VNodeParser {
            return VNodeParser()
        }
    }

    private var cardContext: CardContext? = null

    override val render: IRender = VNodeRender()

    override fun setCardContext(context: CardContext) {
        cardContext = context
    }

    private fun requireCardContext(): CardContext {
        return cardContext
                ?: throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
    }


    override fun renderScoped(vNode: VNode, data: Data, scopeData: ScopeData) {
        throw IllegalStateException("代码未实现")
    }

    override fun render(vNode: VNode, data: Data) {
        if (cardContext == null) {
            throw IllegalStateException("CardContext ，没有初始化！请初始化 CardContext")
        }

        // The root is bound with no loop scope.
        bindNodeRecursive(vNode, data, null)
    }

    private fun bindNodeRecursive(vNode: VNode, data: Data, scopeData: ScopeData?) {

        val viewModel = vNode.baseViewModel

        // Wrappers are bound by their own methods, which also decide their children; only plain
        // nodes fall through.
        if (vNode is VIfNode) {
            bindIfNode(viewModel, vNode, data, scopeData)
            return
        }

        if (vNode is VForNode) {
            bindForNode(viewModel, vNode, data, scopeData)
            return
        }

        // 绑定普通节点，和for节点的子节点
        vNode.bindCardContext(requireCardContext())
        vNode.bindData(data)
        vNode.bindScopeData(scopeData)
        // Refresh comes after every binding, so the template evaluates against the current card
        // context, data and scope.
        vNode.refresh()

        // Only layout models have children. Existing child nodes are rebound in place rather than
        // rebuilt from childList.
        val layoutViewModel = viewModel as? LayoutViewModel
        layoutViewModel?.let { lViewModel ->

            vNode.children.forEach { vn ->
                bindNodeRecursive(vn, data, scopeData)
            }
        }
    }

    private fun bindIfNode(viewModel: BaseViewModel, ifNode: VNode, data: Data, scopeData: ScopeData?) {
        // Runs first, so nodes queued for removal by the previous bind are detached now.
        ifNode.releaseRemovedChildren()

        ifNode.bindCardContext(requireCardContext())
        ifNode.bindData(data)
        ifNode.bindScopeData(scopeData)
        ifNode.refresh()

        // Evaluated after refresh, so the condition reads the data just bound.
        val checkedValue = ifNode.getMap(viewModel.mIf!!).asBoolean()

        // True reuses the single wrapped child or builds it. False or null queues any existing
        // child for removal, to be detached on the next bind.
        if (checkedValue == true) {
            // 需要展示孩子
            if (ifNode.children.isEmpty()) {
                // createPlainNode already binds the new node through initNode, so it is not
                // rebound here.
                val node = createPlainNode(viewModel, data, ifNode, scopeData)
                ifNode.addChild(node)
            } else {
                // 已经绑定过了，或者创建了
                bindNodeRecursive(ifNode.children[0], data, scopeData)
            }
        } else {
            // 需要隐藏后代
            ifNode.moveChildrenToRemoved()
        }
    }

    private fun bindForNode(viewModel: BaseViewModel, forNode: VNode, data: Data, scopeData: ScopeData?) {
        forNode.releaseRemovedChildren()

        forNode.bindCardContext(requireCardContext())
        forNode.bindData(data)
        forNode.bindScopeData(scopeData)
        forNode.refresh()

        val map = forNode.getMap(viewModel.mFor!!)
        val list = map.asList()

        // Inside the lambda, the outer scopeData parameter becomes the parent of each element's
        // new ScopeData, because a local val is not in scope in its own initializer.
        list?.forEachIndexed { index, value ->
            val scopeData = ScopeData(value, index, data, scopeData, viewModel.mFor)
            scopeData.setScopeAndAlias(viewModel.scopePrefixName, viewModel.scopeIndexPrefixName)

            // Example: with 2 existing children and a 4-element list, indices 0 and 1 are rebound
            // and indices 2 and 3 are created, each through createNodeWithIf so it can get its own
            // m-if wrapper.
            if (index >= forNode.children.size) {
                // 还没加载的
                val node = createNodeWithIf(viewModel, data, forNode, scopeData)
                forNode.addChild(node)
            } else {
                // 已经绑定过了，或者创建了
                bindNodeRecursive(forNode.children[index], data, scopeData)
            }
        }

        // Example: 5 children and a 3-element list queue children 3 and 4. An empty or null list
        // queues every child.
        if (map.asList().isNullOrEmpty()) {
            forNode.moveChildrenToRemoved()
        } else if (map.asList()!!.size < forNode.children.size) {
            // 需要移除后面的
            val needDelNodes = forNode.children.subList(map.asList()!!.size, forNode.children.size)
            forNode.moveToRemoved(needDelNodes)
        }
    }

    override fun createVNode(viewModel: LayoutViewModel, data: Data, scopeData: ScopeData): VNode {
        throw IllegalStateException("代码未实现")
    }

    override fun createVNode(viewModel: LayoutViewModel, data: Data): VNode {
        if (cardContext == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }

        // The root has no parent, so bindParent gives it a fresh VNodeContext that the whole tree
        // then shares.
        return createNodeWithIf(viewModel, data, null, null)
    }

    private fun createNodeWithIf(viewModel: BaseViewModel, data: Data, parent: VNode?, scopeData: ScopeData?): VNode {
        if (!viewModel.hasIf()) {
            return createPlainNode(viewModel, data, parent, scopeData)
        }

        val ifNode = createIfNode(viewModel, data, scopeData, parent)

        // The condition is checked once at creation. When it is false the wrapper stays empty, and
        // a later render creates the child if the condition turns true.
        val checkedValue = ifNode.getMap(viewModel.mIf!!).asBoolean()
        if (checkedValue == true) {
            val child = createPlainNode(viewModel, data, ifNode, scopeData)
            ifNode.addChild(child)
        }

        return ifNode
    }

    private fun createPlainNode(viewModel: BaseViewModel, data: Data, parent: VNode?, scopeData: ScopeData?): VNode {
        // The node is bound before its children, so each child's bindParent can pick up its node
        // context.
        val self = createVNode(viewModel, data, scopeData, parent)

        if (viewModel is LayoutViewModel) {
            createChildren(viewModel, data, self, scopeData)
        }

        return self
    }

    private fun createChildren(viewModel: LayoutViewModel, data: Data, self: VNode, scopeData: ScopeData?) {
        // A child with mFor is replaced by a VForNode that expands the list; every other child is
        // created directly.
        viewModel.childList?.forEach {
            if (it.hasFor()) {
                createForChildren(it, data, self, scopeData)
            } else {
                createChild(it, data, self, scopeData)
            }
        }
    }

    private fun createForChildren(viewModel: BaseViewModel, data: Data, self: VNode, scopeData: ScopeData?) {
        val forNode = createForNode(viewModel, data, self, scopeData)

        val list = forNode.getMap(viewModel.mFor).asList()

        list?.forEachIndexed { index, value ->
            val scopeData = ScopeData(value, index, data, scopeData, viewModel.mFor)
            scopeData.setScopeAndAlias(viewModel.scopePrefixName, viewModel.scopeIndexPrefixName)


            // The same view model is used for every element, so an item with both mFor and mIf
            // nests as for, then if, then plain node.
            val child = createNodeWithIf(viewModel, data, forNode, scopeData)
            forNode.addChild(child)
        }

        // The for node is attached to self only after all its element children are built.
        self.addChild(forNode)
    }

    private fun createChild(viewModel: BaseViewModel, data: Data, self: VNode, scopeData: ScopeData?) {
        val node = createNodeWithIf(viewModel, data, self, scopeData)

        self.addChild(node)
    }

    private fun createVNode(viewModel: BaseViewModel, data: Data, scopeData: ScopeData?, parent: VNode?): VNode {
        // Plain nodes take their type from the view model, while the wrappers below use the fixed
        // labels "m-if" and "m-for".
        val node = VNode(viewModel, viewModel.type!!)
        initNode(node, data, parent, scopeData)
        return node
    }

    private fun createIfNode(viewModel: BaseViewModel, data: Data, scopeData: ScopeData?, parent: VNode?): VNode {
        val node = VIfNode(viewModel, "m-if")
        initNode(node, data, parent, scopeData)
        return node
    }

    private fun createForNode(viewModel: BaseViewModel, data: Data, parent: VNode?, scopeData: ScopeData?): VNode {
        val node = VForNode(viewModel, "m-for")
        initNode(node, data, parent, scopeData)
        return node
    }

    private fun initNode(node: VNode, data: Data, parent: VNode?, scopeData: ScopeData?) {
        // Card context, data, scope and parent are bound before refresh, so the first template
        // evaluation sees all of them. bindParent also shares the node context and registers the
        // node for exposure.
        node.bindCardContext(requireCardContext())
        node.bindData(data)
        node.bindScopeData(scopeData)
        node.bindParent(parent)
        node.refresh()
    }

}
