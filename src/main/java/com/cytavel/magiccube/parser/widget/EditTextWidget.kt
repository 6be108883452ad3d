/*
 * The text is bound in both directions. bind writes the template value into the view, and the
 * watcher writes typed text back to the text.content path. The binding flag keeps the first from
 * echoing into the second. The other styling is reapplied on each bind from template values.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProto
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.input.BorderEditText
import org.json.JSONObject

/**
 * An input node: its text (`text.content`, a data path the typed text is written back to),
 * placeholder, colours, size, max length / lines and key type ("number", "phone").
 */
class EditTextWidget(context: Context) : BaseWidget<BorderEditText>(BorderEditText(context)) {
    /**
     * True only while bind itself sets the text, so that change is not written back into the data.
     */
    private var binding = false

    init {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text typed before the first bind has no node and is not stored.
                val node = node ?: return
                if (binding) return
                (node.template as? Template)?.putValue((node.baseViewModel as EditTextModel).text?.content, s.toString())
            }
        })
    }

    override fun bind(node: VNode) {
        super.bind(node)
        val model = node.baseViewModel as EditTextModel
        val template = node.template
        binding = true
        val text = template.getMap(model.text?.content).asString() ?: ""
        // The text is set only when it differs, so typing that already matches the data keeps the
        // cursor and does not fire the watcher again.
        if (view.text.toString() != text) view.setText(text)
        binding = false
        view.hint = template.getMap(model.place?.content).asString()
        template.getMap(model.text?.color).asString()?.let { view.setTextColor(ColorParser.parseColor(it)) }
        template.getMap(model.place?.color).asString()?.let { view.setHintTextColor(ColorParser.parseColor(it)) }
        // The size is treated as pixels after scaling, so 28 at widthScale 0.5 gives 14 px.
        template.getMap(model.text?.fontSize).asFloat()?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_PX, it * DSLParser.widthScale) }
        // Replaces the whole filter array, so this length filter is the only filter the view
        // keeps.
        template.getMap(model.maxLength).asInt()?.let { view.filters = arrayOf(InputFilter.LengthFilter(it)) }
        // Any other or missing key type falls back to plain text, and this is reset on every bind.
        view.inputType = when (template.getMap(model.keyType).asString()) {
            "number" -> InputType.TYPE_CLASS_NUMBER
            "phone" -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
        template.getMap(model.maxLines).asInt()?.let {
            // Horizontal scrolling is turned off for more than one line so that text wraps onto
            // the extra lines.
            if (it > 1) view.setHorizontallyScrolling(false)
            view.maxLines = it
        }
    }

    /** Answers the typed text. */
    override fun onJSCallComponent(proto: IJSBridgeProto) {
        // The reply is a JSON object with a single "text" key.
        proto.success(JSONObject().put("text", view.text.toString()))
    }
}
