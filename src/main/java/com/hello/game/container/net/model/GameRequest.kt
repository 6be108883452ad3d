/*
 * Request body for requestMedal, with no fields beyond BaseApiModel.
 */
package com.hello.game.container.net.model

import com.cytavel.networking.http.core.BaseApiModel

class GameRequest:
    BaseApiModel()
