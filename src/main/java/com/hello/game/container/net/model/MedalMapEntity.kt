/*
 * Response payload of requestMedal: nullable medal and module lists, plus display strings that
 * default to empty.
 */
package com.hello.game.container.net.model

class MedalMapEntity {

    var medalMap: ArrayList<Medal>? = null

   var modules: ArrayList<Module>? = null

    var title: String = "";
    var avatar: String = "";
    var subTitle: String = "";
    var medalButtonIcon: String = "";

}
