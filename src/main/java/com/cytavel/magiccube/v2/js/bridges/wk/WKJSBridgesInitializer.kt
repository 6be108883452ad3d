/*
 * Builds a fresh name-to-class map on each call, with eight ICardJSBridge classes. Classes are
 * stored rather than instances, matching the key and class pair that WKBridgeWrapper takes.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

// Maps JS API names to the bridge classes that handle them.
internal object WKJSBridgesInitializer : () -> HashMap<String, Class<out ICardJSBridge>> {
    override fun invoke(): HashMap<String, Class<out ICardJSBridge>> {
        return HashMap<String, Class<out ICardJSBridge>>().apply {
            put(WKCopyTextBridge.COPY_TEXT_NAME, WKCopyTextBridge::class.java)
            put(WKGetDatePickerSelectOption.GET_DATE_PICKER_SELECT_OPTION_NAME, WKGetDatePickerSelectOption::class.java)
            put(WKFocusBridge.FOCUS_NAME, WKFocusBridge::class.java)
            // These names are written as literals, while the other entries use each bridge's
            // constant.
            put("unFocus", WKUnFocusBridge::class.java)
            put("getNodeAttrById", WKGetNodeAttrByIdBridge::class.java)
            put(WKCallComponentBridge.CALL_COMPONENT_NAME, WKCallComponentBridge::class.java)
            put(WKCallNativeProBridge.CALL_NATIVE_PRO_NAME, WKCallNativeProBridge::class.java)
            put("payAndSign", WKPayAndSignBridge::class.java)
        }
    }
}
