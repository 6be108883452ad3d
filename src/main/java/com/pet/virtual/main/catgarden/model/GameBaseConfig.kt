/*
 * One entry of GameConfig's game list; fields absent from the JSON keep these defaults.
 */
package com.pet.virtual.main.catgarden.model

class GameBaseConfig {

    var gameId: String = "YOUR_GAME_APP_ID" //小游戏appid
    var version: String = "1.0.0" //小游戏版本号
    var domain: String = "pet-game.example" //小游戏所在域名，末尾无"/"
}
