/*
 * Base for block loaders: it keeps the scope passed to bindScope, which must run before
 * launchScope is read, holds the cache key, and defaults the strategy to NORMAL.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import kotlinx.coroutines.CoroutineScope

/**
 * 版块数据加载器抽象类
 */
abstract class AbstractBlockDataLoader<T> : IBlockDataLoader<T> {

    /**
     *  后台请求绑定的生命周期
     */
    protected lateinit var launchScope: CoroutineScope

    /**
     * 缓存中对应的唯一键
     */
    var uniqueKey = ""

    override fun bindScope(scope: CoroutineScope) {
        this.launchScope = scope
    }

    override fun getStrategy(): LoaderStrategy {
        return LoaderStrategy.NORMAL
    }
}
