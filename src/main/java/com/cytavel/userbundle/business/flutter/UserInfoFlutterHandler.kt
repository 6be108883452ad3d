package com.cytavel.userbundle.business.flutter

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * Handles the user-info routes (/userPlatform/user_info_list, /userPlatform/user_info_download),
 * which are Flutter pages. The app holds no Flutter container, so the route ends "not found" for
 * its caller.
 */
class UserInfoFlutterHandler : HelloUriHandler() {
    override fun shouldHandler(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        callback.onFailure(UriResult.CODE_NOT_FOUND)
    }
}
