/*
 * Contract for block loaders: each reports its strategy, block id and type, accepts a result
 * callback, and binds the coroutine scope its requests use.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import kotlinx.coroutines.CoroutineScope

/**
 * 版块数据加载器接口
 */
interface IBlockDataLoader<T> {

    fun getStrategy() : LoaderStrategy
    /**
     * 获取模块id
     */
    fun getBlockId(): String

    /**
     * 获取模块类型
     */
    fun getBlockType(): Int

    /**
     * 设置数据请求完成后的回调
     */
    fun setCallback(func: IDataLoaderCallback)

    /**
     * 绑定生命周期
     */
    fun bindScope(scope: CoroutineScope)
}
