/*
 * Shows a PetCircleInputFragment with the hint from the "hintText" extra. When the user publishes,
 * it returns the text to the caller as the "commentContent" extra with RESULT_OK, then dismisses
 * the fragment and finishes.
 */
package com.pet.circle.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R
import com.cytavel.ui.widget.HMUIToast
import com.pet.circle.main.fragment.PetCircleInputFragment

class PetCircleInputActivity : AppCompatActivity() {

    private var inputFragment: PetCircleInputFragment? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the window and to every
        // view inflated afterwards.
        setTheme(R.style.PetCircleInput)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_circle_input_activity)

        inputFragment = PetCircleInputFragment(
            intent.getStringExtra("hintText"),
            object : PetCircleInputFragment.Companion.OnPublishListener{
                override fun onPublish(content: String) {
                    val intent = Intent()
                    intent.putExtra("commentContent",content)
                    setResult(Activity.RESULT_OK,intent)
                    HMUIToast.toast(this@PetCircleInputActivity,content)
                    inputFragment?.dismissAllowingStateLoss()
                    inputFragment=null
                    finish()
                }

                override fun onShowInputView(height: Int) {

                }
            })

        (supportFragmentManager.findFragmentByTag(PetCircleInputFragment::class.java.simpleName) as? PetCircleInputFragment)?.dismissAllowingStateLoss()
        inputFragment?.show(supportFragmentManager, PetCircleInputFragment::class.java.simpleName)

    }
}
