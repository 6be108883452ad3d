/*
 * One medal from the medal map response; the coordinates default to 0, the status to -1 and the
 * strings to empty.
 */
package com.hello.game.container.net.model

class Medal {

    var medalImage: String = "";
    var medalName: String = "";
    var medalDesc: String = "";
    var abscissa: Int? = 0;
    var ordinate: Int? = 0;
    var status: Int? = -1;
    var id: String = "";
    var achievementType: String = "";

}
