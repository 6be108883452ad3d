/*
 * Base class that holds the fields a concrete operation position is filled with. It forwards
 * expand, preUpdate and lifecycle show/hide calls to behaviors that subclasses register through
 * the setters. Each forward uses a safe call, so a call made before its behavior is set does
 * nothing. Subclasses supply loading and cleanup through loadPosInfo and onDestroy.
 */
package com.cytavel.advertbundle.operationpos.basepos

import android.os.Bundle
import android.view.View

import com.cytavel.advertbundle.operationpos.LoadCallBack

/**
 * 运营位基类
 */
abstract class OperationPos {

    /**
     * 运营位视图
     */
    var view: View? = null

    /**
     * 同位置多条数据用
     */
    var views: ArrayList<View>? = null

    /**
     * 运营位名称
     */
    var title: String = ""

    /**
     * 运营位模块id
     */
    var moduleId: String = ""

    /**
     * 运营位在模块中的局部id
     */
    var index: Int = -1

    /**
     * 区分服务类型
     */
    var bikeType: Int = -1

    /**
     * 附加参数
     */
    var bundle : Bundle? = null

    /**
     * 展开
     */
    private var expandBehavior: ExpandBehavior? = null

    /**
     * 更新
     */
    private var updateBehavior: UpdateBehavior? = null


    /**
     * 应用生命周期
     */
    private var lifecycleBehavior: LifecycleBehavior? = null

    /**
     * Each setter replaces any behavior set earlier; the setters are the only way to attach one.
     */
    fun setExpandBehavior(expandBehavior: ExpandBehavior) {
        this.expandBehavior = expandBehavior
    }

    fun setUpdateBehavior(updateBehavior: UpdateBehavior) {
        this.updateBehavior = updateBehavior
    }

    fun setLifecycleBehavior(lifecycleBehavior: LifecycleBehavior) {
        this.lifecycleBehavior = lifecycleBehavior
    }

    /**
     * 加载运营位
     */
    abstract fun loadPosInfo(back: LoadCallBack? = null)

    /**
     * 销毁资源
     */
    abstract fun onDestroy()

    /**
     * 手动展开
     */
    fun expand() {
        expandBehavior?.expand2()
    }


    /**
     * 手动更新
     */
    fun preUpdate(back: LoadCallBack? = null) {
        updateBehavior?.update(back)
    }

    /**
     * A null value reaches the lifecycle behavior as 0, and the same holds for onLifecycleHide.
     */
    fun onLifecycleShow(value: Int?) {
        lifecycleBehavior?.onShow(value ?: 0)
    }

    fun onLifecycleHide(value: Int?) {
        lifecycleBehavior?.onHide(value ?: 0)
    }

}
