/*
 * Request body sent by submitLight; medalId stays null unless the caller sets it.
 */
package com.hello.game.container.net.model

import com.cytavel.networking.http.core.BaseApiModel

class GameLightRequest:
    BaseApiModel() {
    var medalId:String? = null
}
