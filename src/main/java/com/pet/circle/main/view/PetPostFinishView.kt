/*
 * Bar shown above the soft keyboard with a finish button and a topic entry. A bottom spacer is
 * sized to the keyboard height so the bar sits just above it. Whether the bar is visible depends
 * on that height and on topic-edit mode. Both clicks are wired through a debounced handler.
 */
package com.pet.circle.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.support.utils.setDebounceClick

class PetPostFinishView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet
) : LinearLayout(context, attr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_post_finish_layout, this)
    }

    fun showFinishButtonView(keyHeight: Int, isTopicEdit: Boolean) {
        val layoutParams: ViewGroup.LayoutParams = findViewById<View>(R.id.view_bottom).layoutParams
        // The spacer takes the keyboard height even when the bar ends up hidden.
        layoutParams.height = keyHeight
        findViewById<View>(R.id.view_bottom).layoutParams = layoutParams
        // Shown only when the keyboard is open (height above zero) and topic editing is active;
        // otherwise the bar is GONE.
        visibility = if (keyHeight > 0 && isTopicEdit) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setTopicButtonVisibility(visibility: Int) {
        findViewById<ConstraintLayout>(R.id.cl_topic).visibility = visibility
    }

    fun setTopicFinishVisibility(visibility: Int) {
        this.visibility = visibility
    }

    fun setTopicClick(click: OnClickListener) {
        // Debounced so that rapid repeated taps do not fire the listener several times.
        findViewById<ConstraintLayout>(R.id.cl_topic).setDebounceClick(click = click)
    }

    fun setFinishClick(click: OnClickListener) {
        findViewById<Button>(R.id.btn_finish).setDebounceClick(click = click)
    }
}
