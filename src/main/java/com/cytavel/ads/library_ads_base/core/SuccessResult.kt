package com.cytavel.ads.library_ads_base.core

/** The ads a request got. */
class SuccessResult<T>(val reqInfo: ReqInfo, val ads: T)
