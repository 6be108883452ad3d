package com.cytavel.ads.base.http.request.info

/** A place the caller asks ads for instead of the user's own: city and area codes. */
class ExtendGeoInfo(val cityCode: String?, val adCode: String?)
