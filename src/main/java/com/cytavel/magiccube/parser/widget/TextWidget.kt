/*
 * Every value is read through the node's template on each bind, so a rebind resets missing ones:
 * no text becomes empty, no colour black and no weight normal.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.node.VNode

/** A text node: its text, colour, size (750-wide units) and weight ("bold"). */
class TextWidget(context: Context) : BaseWidget<TextView>(TextView(context)) {

    override fun bind(node: VNode) {
        super.bind(node)
        val model = node.baseViewModel as TextViewModel
        val template = node.template
        view.text = template.getMap(model.text).asString() ?: ""
        template.getMap(model.color).asString()?.let { view.setTextColor(ColorParser.parseColor(it)) } ?: view.setTextColor(Color.BLACK)
        // Pixels are value × widthScale: 28 on a 1080-px screen (scale 1.44) gives 40.32; without
        // a size the earlier one stays.
        template.getMap(model.fontSize).asFloat()?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_PX, it * DSLParser.widthScale) }
        view.typeface = if (template.getMap(model.fontWeight).asString() == "bold") Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
