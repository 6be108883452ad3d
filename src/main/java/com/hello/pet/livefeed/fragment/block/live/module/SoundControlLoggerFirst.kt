/*
 * Logs any sound-control value at debug level, serialised to JSON with fastjson.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.alibaba.fastjson.JSON
import com.cytavel.publicbundle.logger.Logger

internal val SoundControlLoggerFirst: (Any?) -> Unit = {
    Logger.debugWithTag("信息流", "声音控制${JSON.toJSONString(it)}")
}
