/*
 * One line of a use-guide template's option list, holding only its text.
 */
package com.rentatix.sinan.view.useguide.model

class UseGuideOptionItem {
    var optionName: String = ""
}
