/*
 * Turns a JavaScript object, read through the IWKJSObject wrapper, into a plain description of an
 * alert: text fields, two flags and a list of buttons, each button parsed by the nested factory.
 * Undefined or null input gives an instance with default values instead of an error. Parsing never
 * sets the click listener, so the caller must attach it.
 */
package com.cytavel.magiccube.v2.click.dialog

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class AlertDescriptor {
    var title: String = ""
    var content: String = ""
    var btnOrientation: String = ""
    /**
     * Stays null only when the input was undefined or null; otherwise parsing fills it with the
     * given value or false.
     */
    var showClose: Boolean? = null
    var contentGravityCenter: Boolean? = null
    /**
     * Null when the "buttons" array is absent, undefined or null; an empty list when the array
     * exists but gives no usable entries.
     */
    var buttons: List<ButtonDescriptor>? = null
    var listener: IOnButtonClickListener? = null

    open class ButtonDescriptor {
        var text: String = ""
        var type: String = ""

        companion object {
            fun fromJsObject(jsObject: IWKJSObject): ButtonDescriptor {
                val buttonDescriptor = ButtonDescriptor()
                if (jsObject.isUndefined || jsObject.isNull) {
                    return buttonDescriptor
                }

                buttonDescriptor.text = jsObject.getString("text") ?: ""
                buttonDescriptor.type = jsObject.getString("type") ?: ""
                return buttonDescriptor
            }
        }
    }

    companion object {
        fun fromJsObject(jsObject: IWKJSObject): AlertDescriptor {
            val alertDescriptor = AlertDescriptor()
            if (jsObject.isUndefined || jsObject.isNull) {
                return alertDescriptor
            }

            alertDescriptor.title = jsObject.getString("title") ?: ""
            alertDescriptor.content = jsObject.getString("content") ?: ""
            alertDescriptor.btnOrientation = jsObject.getString("btnOrientation") ?: ""
            alertDescriptor.showClose = jsObject.getBoolean("showClose") ?: false
            // Unlike showClose, a missing value here defaults to true.
            alertDescriptor.contentGravityCenter = jsObject.getBoolean("contentGravityCenter") ?: true

            val array: IWKJSArray? = jsObject.getArray("buttons")
            if (array != null && !array.isUndefined && !array.isNull) {
                val buttons = mutableListOf<ButtonDescriptor>()
                val size = array.length
                if (size > 0) {
                    (0 until size).forEach { index ->
                        val button = array.getObjectAt(index)
                        // Entries for which getObjectAt returns null are skipped, so a button's
                        // list index can be lower than its JS index, e.g. [a, null, b] puts b at
                        // 1.
                        if (button != null) {
                            buttons.add(ButtonDescriptor.fromJsObject(button))
                        }
                    }
                }

                alertDescriptor.buttons = buttons
            }

            return alertDescriptor
        }
    }

    interface IOnButtonClickListener {
        fun onButtonClick(position: Int, button: ButtonDescriptor)
    }
}
