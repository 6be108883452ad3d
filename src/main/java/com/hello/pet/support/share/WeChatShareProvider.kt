/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.hello.pet.support.share

import androidx.core.content.FileProvider

class WeChatShareProvider : FileProvider()
