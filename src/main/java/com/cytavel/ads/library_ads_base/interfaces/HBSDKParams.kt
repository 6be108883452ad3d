package com.cytavel.ads.library_ads_base.interfaces

/** What a platform starts with. */
class HBSDKParams(val appId: String)
