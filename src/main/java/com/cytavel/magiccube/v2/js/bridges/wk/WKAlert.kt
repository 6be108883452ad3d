/*
 * Registered as "alert". It builds a dialog description from the first JS argument and shows it
 * through the config's loading helper on the card context. It attaches a listener that reports the
 * clicked button's index to the params object's onClickButton function. The dialog is skipped if
 * the context is inactive when the posted task runs. Click reports are skipped if main has been
 * released by then.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import org.json.JSONArray

/**
 * 弹出提示框的 JS 桥。
 */
class WKAlert : BaseCardWKBridge(), IWKVoidBridge {

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (array == null || array.isUndefined || array.isNull) return
        val params = array.getObjectAt(0) ?: return
        if (params.isNull || params.isUndefined) return

        val alertDescriptor = AlertDescriptor.fromJsObject(params)
        alertDescriptor.listener = object : AlertDescriptor.IOnButtonClickListener {
            override fun onButtonClick(
                index: Int,
                buttonDesc: AlertDescriptor.ButtonDescriptor
            ) {
                // The index is wrapped in a JSON array, so a click on index 1 calls
                // onClickButton(1).
                val jsArray = JSONArray().apply { put(index) }
                array.postTask {
                    if (main.isReleased()) return@postTask
                    params.callVoidFunction(
                        "onClickButton", WKJSArray(
                            main.getJsContext(),
                            jsArray,
                            null
                        )
                    )
                }
            }
        }

        // No card or card context means the dialog is never shown.
        getCard()?.getCardContext()?.postTask {
            showAlertDialog(this, alertDescriptor)
        }
    }

    private fun showAlertDialog(alert: WKAlert, alertDescriptor: AlertDescriptor) {
        // Checked when the posted task runs, not when invoke was called.
        if (!alert.isContextValid()) return
        alert.getConfig()?.loading?.showAlert(alertDescriptor)
    }

    override fun bridgeName(): String {
        return "alert"
    }
}
