/*
 * Serializable holder of four string parameters, each starting empty.
 */
package com.rentatix.sinan.nps.entity

import java.io.Serializable

class InputParams : Serializable{

    var adGuid = ""

    var surveyGuid = ""

    var tagId = ""

    var cityCode = ""
}
