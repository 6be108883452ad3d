/*
 * Each bind resolves the source and fit through the node's template and resets the scale type, but
 * starts a Glide load only when the source differs from the last one loaded, which the view's tag
 * holds.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.v2.node.VNode

/** An image node: its source loaded into the view, cropped ("cover") or fitted ("contain", default). */
class ImageWidget(context: Context) : BaseWidget<ImageView>(ImageView(context)) {

    override fun bind(node: VNode) {
        super.bind(node)
        val model = node.baseViewModel as ImageViewModel
        val src = node.template.getMap(model.src).asString()
        view.scaleType = if (node.template.getMap(model.fit).asString() == "cover") ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        // A blank source keeps the previous image; binding "a.png" twice loads it once.
        if (!src.isNullOrBlank() && src != view.tag) {
            view.tag = src
            Glide.with(view.context).load(src).into(view)
        }
    }
}
