package com.hello.pet.support.widget.highlight.parameter

import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.hello.pet.support.widget.highlight.shape.RectShape

/** What to highlight (a view or its id), the tip to show beside it and how to place the tip. */
class HighlightParameter private constructor(
    @IdRes val highlightViewId: Int,
    val highlightView: View?,
    @LayoutRes val tipsViewId: Int,
    val tipsView: View?,
    val highlightShape: RectShape,
    val constraints: List<Constraints>,
    val marginOffset: MarginOffset,
) {
    class Builder {
        private var highlightViewId = View.NO_ID
        private var highlightView: View? = null
        private var tipsViewId = 0
        private var tipsView: View? = null
        private var shape = RectShape()
        private var constraints: List<Constraints> = emptyList()
        private var marginOffset = MarginOffset()

        fun setHighlightViewId(@IdRes id: Int) = apply { highlightViewId = id }
        fun setHighlightView(view: View?) = apply { highlightView = view }
        fun setTipsViewId(@LayoutRes id: Int) = apply { tipsViewId = id }
        fun setTipsView(view: View) = apply { tipsView = view }
        fun setHighlightShape(shape: RectShape) = apply { this.shape = shape }
        fun setConstraints(constraints: List<Constraints>) = apply { this.constraints = constraints }
        fun setMarginOffset(offset: MarginOffset) = apply { marginOffset = offset }

        fun build() = HighlightParameter(highlightViewId, highlightView, tipsViewId, tipsView,
            shape, constraints, marginOffset)
    }
}
