/*
 * Same debug logging: serialises the given value with fastjson under a fixed tag.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.alibaba.fastjson.JSON
import com.cytavel.publicbundle.logger.Logger

internal val SoundControlLoggerSecond: (Any?) -> Unit = {
    Logger.debugWithTag("信息流","声音控制${JSON.toJSONString(it)}")
}
