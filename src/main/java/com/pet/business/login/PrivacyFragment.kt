package com.pet.business.login

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hello.pet.R

/**
 * The privacy-policy consent dialog shown at the app's start (PortalActivity) and from the visitor
 * screen. It cannot be cancelled: the user either agrees or refuses, and the result goes to the
 * callback set with [setPrivacyResult].
 */
class PrivacyFragment : DialogFragment() {

    private var privacyResult: ((Boolean) -> Unit)? = null

    fun setPrivacyResult(result: (Boolean) -> Unit) {
        privacyResult = result
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        val view = inflater.inflate(R.layout.pet_privacy_fragment, container, false)
        view.findViewById<TextView>(R.id.privacy_content)?.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<View>(R.id.privacy_agree)?.setOnClickListener { onResult(true) }
        view.findViewById<View>(R.id.privacy_disagree)?.setOnClickListener { onResult(false) }
        return view
    }

    private fun onResult(agree: Boolean) {
        dismissAllowingStateLoss()
        privacyResult?.invoke(agree)
    }
}
