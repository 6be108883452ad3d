/*
 * Centered dialog built on the platform android.app.DialogFragment rather than the AndroidX one.
 * It shows a title, subtitle and button text, and its button dismisses the dialog and opens a
 * fixed page through PetWebStart. newInstance packs the three strings into arguments, onCreate
 * unpacks them into fields, and onCreateView sets only the non-null ones on their TextViews.
 * onStart makes the window centered, margin-inset and wrap-content high, and onViewCreated
 * attaches the two click handlers.
 */
package com.hello.pet.support.widget

import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.hello.pet.R
import com.hello.pet.support.utils.PetWebStart
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.utils.ScreenUtils

/**
 * Argument keys written by newInstance and read back in onCreate; both sides must agree.
 */
private const val ARG_PARAM1 = "title"
private const val ARG_PARAM2 = "subTitle"
private const val ARG_PARAM3 = "btnText"

class GrayRelateDialogAppcompat : DialogFragment() {
    private var title: String? = null
    private var subTitle: String? = null
    private var btnText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString(ARG_PARAM1)
            subTitle = it.getString(ARG_PARAM2)
            btnText = it.getString(ARG_PARAM3)
        }
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogCenterFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_gray_relate_dialog, container, false)
        title?.let {
            v?.findViewById<TextView>(R.id.tv_gray_relate_title)?.text = it
        }
        subTitle?.let {
            v?.findViewById<TextView>(R.id.tv_gray_relate_subTitle)?.text = it
        }
        btnText?.let {
            v?.findViewById<TextView>(R.id.tv_gray_relate_invoke_btn)?.text = it
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        // With dp2px(40f) at 120px, a 1080px screen gives width 960px, leaving equal space on each
        // side after centering.
        val contentWidth: Int = ScreenUtils.getScreenWidth(view?.context) - DpUtils.dp2px(40f)
        params?.width = contentWidth
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Reassigning attributes is what pushes the changed gravity and size to the window.
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<TextView>(R.id.tv_gray_relate_invoke_btn)?.apply {
            setOnClickListener {
              try {
                  // The platform fragmentManager is null when the fragment is detached, in which
                  // case the block is skipped and nothing happens.
                  fragmentManager?.apply {
                      dialog?.dismiss()
                      // Dismissal happens first, then the page opens; the "petapp" URL bypasses
                      // openPage's prefixing.
                      PetWebStart.openPage(this@GrayRelateDialogAppcompat.context, "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/basic/basic-authenticate/basic-authenticate?authenticateSource=cat_man_apply")
                  }
              }catch (e:Exception){}
            }
        }
        view.findViewById<AppCompatImageView>(R.id.iv_gray_relate_close).apply {
            setOnClickListener {
                try {
                    fragmentManager?.apply {
                        dialog?.dismiss()
                    }
                }catch (e:Exception){}
            }
        }
    }
    /**
     * Sole place the three texts are set; without it the fields stay null.
     */
    companion object {
        @JvmStatic
        fun newInstance(title: String,subTitle:String,btnText:String) =
            GrayRelateDialogAppcompat().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, title)
                    putString(ARG_PARAM2, subTitle)
                    putString(ARG_PARAM3, btnText)
                }
            }
    }
}
