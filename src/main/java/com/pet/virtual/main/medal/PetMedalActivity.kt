/*
 * Opens the medal list dialog on a transparent-themed screen. onCreate applies the theme, inflates
 * the layout, reads an optional title from the intent extras and then shows the dialog.
 */
package com.pet.virtual.main.medal

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R

class PetMedalActivity : AppCompatActivity() {

    var mHandler: Handler = Handler(Looper.getMainLooper())
    private var mTitle = ""
    private var mSubTitle = ""
    private var mUrl = ""
    private var mButtonText = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the window when it is
        // created.
        setTheme(R.style.PetTransparentActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_medal_activity_layout)
        acceptData()
        showDialog()
    }

    private fun acceptData() {
        // A missing bundle or key leaves the title empty, and any exception while reading the
        // extras is silently swallowed.
        try {
            val bundle = intent?.extras
            if ((bundle != null) && bundle.containsKey("title")) {
                mTitle = bundle?.getString("title", "") ?: ""
            }
        } catch (e: Exception) {
        }
    }

    private fun showDialog() {
        // Each call builds a new dialog bound to this activity.
        PetMedalListDialog(this).showDialog(true, "2", "")
    }
}
