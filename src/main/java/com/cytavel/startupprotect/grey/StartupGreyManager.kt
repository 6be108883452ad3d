/*
 * Builds and queries grey messages in a chained style. createMessage makes a message, and the
 * with* extensions set its version range, key and strategy, each returning the same instance. The
 * value getters return greyValue when StartupGreyProcessor.isGreyHit reports a hit; otherwise they
 * ask the attached strategy. isEnabled and observeEnabled report the hit result itself. The
 * extensions are members of this object, so callers must import them or call them inside
 * with(StartupGreyManager).
 */
package com.cytavel.startupprotect.grey

object StartupGreyManager {

    /**
     * 创建灰度消息
     */
    fun createMessage(): StartupGreyMessage {
        return StartupGreyMessage()
    }

    /**
     * 设置灰度范围
     * @receiver 灰度消息
     * @param fromVersion 开始版本
     * @param toVersion 结束版本
     * @return 灰度消息
     */
    fun StartupGreyMessage.withVersionRange(
        fromVersion: String,
        toVersion: String
    ): StartupGreyMessage {
        // The message is changed in place, so anyone holding a reference to it sees the new range.
        this.fromVersion = fromVersion
        this.toVersion = toVersion
        return this
    }

    /**
     * 设置灰度配置key
     * @receiver 灰度消息
     * @param keyName 配置key
     * @return 灰度消息
     */
    fun StartupGreyMessage.withKeyName(
        keyName: String
    ): StartupGreyMessage {
        this.keyName = keyName
        return this
    }

    /**
     * 设置灰度策略
     * @receiver 灰度消息
     * @param greyStrategy 灰度策略
     * @return 灰度消息
     */
    fun StartupGreyMessage.withStrategy(
        greyStrategy: GreyConfigInterface
    ): StartupGreyMessage {
        this.geryWrapper = greyStrategy
        return this
    }

    fun StartupGreyMessage.getStringValue(
        defaultValue: String,
        greyValue: String
    ): String? {
        prepareMessage(this)
        if (StartupGreyProcessor.isGreyHit(this)) {
            return greyValue
        }
        // Returns null, not defaultValue, when no strategy was attached: for example
        // withKeyName("k") without withStrategy, on a miss, gives null.
        return geryWrapper
            ?.resolveString(this, defaultValue)
    }

    fun StartupGreyMessage.getNumberValue(
        defaultValue: Number,
        greyValue: Number
    ): Number? {
        prepareMessage(this)
        if (StartupGreyProcessor.isGreyHit(this)) {
            return greyValue
        }
        return geryWrapper
            ?.resolveNumber(this, defaultValue)
    }

    fun StartupGreyMessage.getBooleanValue(
        defaultValue: Boolean,
        greyValue: Boolean
    ): Boolean? {
        prepareMessage(this)
        if (StartupGreyProcessor.isGreyHit(this)) {
            return greyValue
        }
        return geryWrapper
            ?.resolveBoolean(this, defaultValue)
    }

    /**
     * 设置灰度开关监听者
     * @receiver 灰度消息
     * @param callback 回调接口
     */
    fun StartupGreyMessage.observeEnabled(
        callback: ((Boolean)->Unit)
    ) {
        prepareMessage(this)
        // The callback runs once, right away, with the current hit result; nothing is registered
        // for later changes.
        callback.invoke(StartupGreyProcessor.isGreyHit(this))
    }

    /**
     * 是否启用灰度
     * @receiver 灰度消息
     * @return 是否启用灰度
     */
    fun StartupGreyMessage.isEnabled(): Boolean {
        prepareMessage(this)
        return StartupGreyProcessor.isGreyHit(this)
    }

    private fun prepareMessage(message: StartupGreyMessage) {

    }
}
