/*
 * bind keeps the node and applies its style to the view. Sizes and spacing go through px, and
 * background, border, radius and opacity are read through the template, so data paths in them
 * resolve. A click runs its report, link, JS function and request in that order. The request is
 * sent in a runAsync task, and its reply is posted back to the card context before it changes data
 * and redraws from the root.
 */
package com.cytavel.magiccube.parser.widget

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.HttpModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.utils.runAsync
import com.cytavel.magiccube.v2.click.report.DefaultReportAdapter
import com.cytavel.magiccube.v2.click.report.ExposeReportAdapter
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProto
import com.cytavel.magiccube.v2.net.MagicNetClient
import com.cytavel.magiccube.v2.node.IDiffRenderHandler
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.template.HttpDataTemplate
import com.cytavel.magiccube.v2.template.Template

/**
 * The view of a node: its size and padding (750-wide units, or "match" / "wrap"), background,
 * border, corner radius and opacity, and its click (report, link, request, JS function).
 */
open class BaseWidget<V : View>(final override val view: V) : IWidget {
    protected var node: VNode? = null

    /**
     * Null until bind has run, so every listener lookup made through it is skipped before then.
     */
    private val config: MagicConfig? get() = node?.template?.cardContext?.magicConfig

    override fun bind(node: VNode) {
        this.node = node
        val template = node.template
        val style = node.baseViewModel.style
        // An existing MarginLayoutParams is reused. The 0×0 fallback is overwritten at once by the
        // width and height below.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(0, 0)
        params.width = size(style?.width)
        params.height = size(style?.height)
        // One value is applied to all four sides. For example, "20" with widthScale 1.44 gives 28
        // px.
        style?.margin?.let { val m = px(it); params.setMargins(m, m, m, m) }
        view.layoutParams = params
        style?.padding?.let { val p = px(it); view.setPadding(p, p, p, p) }
        if (style != null) {
            // The background is replaced only when a style exists. A colour that cannot be parsed
            // becomes transparent.
            view.background = GradientDrawable().apply {
                setColor(ColorParser.parseColor(template.getMap(style.background).asString()))
                cornerRadius = template.getMap(style.borderRadius).asFloat()?.times(DSLParser.widthScale) ?: 0f
                // The width is scaled and then truncated, so "1" at widthScale 0.48 becomes 0 and
                // no stroke is drawn.
                val border = template.getMap(style.borderWidth).asFloat()?.times(DSLParser.widthScale)?.toInt() ?: 0
                if (border > 0) setStroke(border, ColorParser.parseColor(template.getMap(style.borderColor).asString()))
            }
            // A missing or non-numeric opacity leaves the view fully opaque.
            view.alpha = template.getMap(style.opacity).asFloat() ?: 1f
        }
        // Views without a click action get no listener, so they stay non-clickable.
        if (node.baseViewModel.action?.click != null) view.setOnClickListener { onClick(node) }
    }

    /**
     * A missing width or height means wrap, not zero.
     */
    private fun size(value: String?): Int = when (value) {
        null, "wrap" -> ViewGroup.LayoutParams.WRAP_CONTENT
        "match" -> ViewGroup.LayoutParams.MATCH_PARENT
        else -> px(value)
    }

    /**
     * Text that is not a number gives 0, and "100" at widthScale 1.44 gives 144.
     */
    protected fun px(value: String): Int = ((value.toFloatOrNull() ?: 0f) * DSLParser.widthScale).toInt()

    private fun onClick(node: VNode) {
        val template = node.template
        val action = node.baseViewModel.action
        val click = action?.click ?: return
        click.report?.let {
            // The click's report is bound to the template before the adapter reads it.
            template.bindClickReport(action)
            config?.reportListener?.onReport(DefaultReportAdapter(template, it))
        }
        template.getMap(click.url).asString()?.takeIf { it.isNotBlank() }?.let { url ->
            config?.clickListener?.onClick(url) ?: MagicCube.starter.router?.navigator(url)
            DSLParser.cardClickListener?.invoke(mapOf("url" to url))
        }
        template.parseFuncDescriptor(click.func)?.let { template.jsEngine?.runVoidFunc(it) }
        // A request is sent only when hasValidHttp accepts it.
        click.shttp?.takeIf { it.hasValidHttp() }?.let { request(node, it) }
    }

    /** Sends the click's request; a reply that passes its success check writes its syncDatas into the data and redraws. */
    private fun request(node: VNode, http: HttpModel) {
        val template = node.template
        template.bindClickHttp(node.baseViewModel.action)
        val result = HttpModel.fromTemplate(template, http)
        val cardContext = template.cardContext
        // The network call runs off the caller's thread, and everything that touches views or data
        // is posted back through the card context.
        runAsync {
            val response = MagicNetClient.request(result.getAModuleName(), result.getAction(), result.params ?: hashMapOf())
            cardContext?.post {
                config?.httpListener?.onHttpResult(response.code, response.msg)
                // The http listener has already been told. With no data there is nothing to fill
                // or redraw.
                val data = node.data ?: return@post
                val httpData = HttpDataTemplate(cardContext, response, result)
                if (httpData.fillData(data, node.scopeData) && result.isAutoRefresh()) {
                    // Walks up to the top node, so the diff covers the whole card and not just
                    // this subtree.
                    var root = node
                    while (root.parent != null) root = root.parent!!
                    (cardContext.vNodeEngine as? IDiffRenderHandler)?.diffAndRender(root, data, null)
                }
            }
        }
    }

    override fun traceShow(template: Template, baseViewModel: BaseViewModel) {
        val report = baseViewModel.action?.expose?.report ?: return
        config?.reportListener?.onReport(ExposeReportAdapter(template, report))
    }

    override fun detachFromParent() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    override fun onJSCallComponent(proto: IJSBridgeProto) {
        // The default refuses with code -1. Widgets that answer JS calls override this.
        proto.error(-1, "组件不支持调用", null)
    }
}
