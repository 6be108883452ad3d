package com.cytavel.component.cache.contract

/** Result codes of cache calls from the Flutter side, sent by ordinal. */
enum class HelloCacheResultCode {
    HelloCacheResultCodeSuccess,
    HelloCacheResultCodeUndefinedError
}
