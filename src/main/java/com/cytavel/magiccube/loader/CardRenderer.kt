package com.cytavel.magiccube.loader

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

/**
 * Renders a card's DSL into views with its data bound.
 *
 * A node: `type` (`layout`/`box`: a LinearLayout, `style.flexDirection` row or column; `text`/`button`:
 * a TextView; `image`: an ImageView of `src`), `style` (width/height in 750-wide design units or
 * `match`/`wrap`, backgroundColor, color, fontSize, padding), `text`, `children`, `m-if` (a data path;
 * the node shows when it is truthy), `m-for` (a data path to a list; the node repeats with `item` and
 * `index` in scope) and `click` (a map handed to [IOnCubeCallNativeListener.onCallNative]). Strings
 * take `{{path}}` from the data (dotted paths, scope first).
 */
class CardRenderer(
    private val context: Context,
    private val data: Map<String, Any?>,
    private val listener: IOnCubeCallNativeListener?
) {
    private val unit = context.resources.displayMetrics.widthPixels / 750f

    fun render(node: JSONObject): View? = render(node, emptyMap()).firstOrNull()

    private fun render(node: JSONObject, scope: Map<String, Any?>): List<View> {
        node.getString("m-for")?.let { path ->
            val list = resolve(path, scope) as? List<*> ?: return emptyList()
            val single = JSONObject(node).apply { remove("m-for") }
            return list.flatMapIndexed { i, item -> render(single, scope + mapOf("item" to item, "index" to i)) }
        }
        node.getString("m-if")?.let { if (!truthy(resolve(it, scope))) return emptyList() }
        val style = node.getJSONObject("style") ?: JSONObject()
        val view: View = when (node.getString("type")) {
            "text", "button" -> TextView(context).apply {
                text = bind(node.getString("text"), scope)
                style.getString("color")?.let { setTextColor(Color.parseColor(it)) }
                style.getFloat("fontSize")?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it * unit) }
            }
            "image" -> ImageView(context).apply {
                val src = bind(node.getString("src"), scope)
                tag = src
                if (src.isNotEmpty()) Glide.with(context).load(src).into(this)
            }
            else -> LinearLayout(context).apply {
                orientation = if (style.getString("flexDirection") == "row") LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                (node["children"] as? JSONArray)?.forEach { child ->
                    if (child is JSONObject) render(child, scope).forEach { addView(it) }
                }
            }
        }
        view.layoutParams = ViewGroup.LayoutParams(size(style["width"]), size(style["height"]))
        style.getString("backgroundColor")?.let { view.setBackgroundColor(Color.parseColor(it)) }
        style.getFloat("padding")?.let { val p = (it * unit).toInt(); view.setPadding(p, p, p, p) }
        node.getJSONObject("click")?.let { click ->
            view.setOnClickListener {
                listener?.onCallNative(click.mapValues { (_, v) -> if (v is String) bind(v, scope) else v })
            }
        }
        return listOf(view)
    }

    private fun size(value: Any?): Int = when (value) {
        is Number -> (value.toFloat() * unit).toInt()
        "match" -> ViewGroup.LayoutParams.MATCH_PARENT
        else -> ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun bind(text: String?, scope: Map<String, Any?>): String =
        text?.replace(Regex("\\{\\{\\s*([\\w.]+)\\s*\\}\\}")) { resolve(it.groupValues[1], scope)?.toString() ?: "" } ?: ""

    private fun resolve(path: String, scope: Map<String, Any?>): Any? {
        val keys = path.trim().split('.')
        var value: Any? = if (scope.containsKey(keys[0])) scope[keys[0]] else data[keys[0]]
        for (key in keys.drop(1)) value = (value as? Map<*, *>)?.get(key)
        return value
    }

    private fun truthy(value: Any?): Boolean = when (value) {
        null -> false
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        is String -> value.isNotEmpty() && value != "false"
        is Collection<*> -> value.isNotEmpty()
        else -> true
    }
}
