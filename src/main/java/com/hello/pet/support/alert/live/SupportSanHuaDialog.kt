/*
 * Plays a PAG animation from a caller-given URL in a full-screen, undimmed window, and closes
 * itself when the load callback reports certain codes. The URL arrives through the secondary
 * constructor and is handed to PagUtils.loadPagView in onCreateView. The callback from that call
 * decides between showing the view and dismissing. ImmersionBar is started in onCreateView and
 * released in onDestroy.
 */
package com.hello.pet.support.alert.live

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.utils.PagUtils
import org.libpag.PAGImageView

class SupportSanHuaDialog : DialogFragment {

    /**
     * Null when the no-argument constructor is used; it is passed to PagUtils.loadPagView as it
     * is.
     */
    private var mEffectUrl: String? = null

    constructor(): super()

    constructor(effectUrl: String) : this() {
        mEffectUrl = effectUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.support_san_hua_dialog, container, false)
        val sanHuaView = view.findViewById<PAGImageView>(R.id.pet_san_hua_view)
        PagUtils.loadPagView(mEffectUrl, sanHuaView) {
            // The callback code picks the outcome: 1 makes the view visible, 0 or 2 hide it and
            // close the dialog, and any other code changes nothing.
            when(it) {
                1 -> {
                    sanHuaView?.visibility = View.VISIBLE
                }
                0, 2 -> {
                    sanHuaView?.visibility = View.GONE
                    // Allows state loss so the dismissal does not throw if the callback arrives
                    // after the fragment's state has been saved.
                    dismissAllowingStateLoss()
                }
            }
        }
        dialog?.window?.apply {
            var lp: WindowManager.LayoutParams? = null
            lp = attributes
            lp?.apply {
                gravity = Gravity.TOP
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // Uses the full screen height from ScreenUtils, so together with top gravity the
                // window covers the whole screen.
                height = ScreenUtils.getScreenHeight()
            }
            // A dim of zero keeps whatever is behind the dialog undarkened while the animation
            // plays.
            setDimAmount(0f)
            attributes = lp
        }
        ImmersionBar.with(this).transparentNavigationBar().fitsSystemWindows(true).init()

        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
