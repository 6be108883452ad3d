package com.cytavel.advertbundle.interact

/** What a page hands an advert: its business info, tracked with the advert's events. */
class AdvertParams(val businessInfo: Map<String, String>? = null)
