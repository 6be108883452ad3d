/*
 * Holder for title and empty-state rows; it keeps the base class's no-op bind.
 */
package io.rong.imkit.widget.adapter

import android.view.View

class RecommendedTitleViewHolder(itemView: View) : RecommendedBaseViewHolder(itemView) {
}
