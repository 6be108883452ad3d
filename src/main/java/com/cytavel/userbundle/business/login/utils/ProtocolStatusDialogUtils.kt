/*
 * Builds the login pages' agreement consent. buildProtocolText appends each agreement title after
 * a prefix string as a clickable span. createProtocolView puts that text into a padded TextView
 * whose movement method delivers the taps, and createProtocolDialog wraps the view in a dialog
 * that only its agree or disagree button closes. Titles with a page address open it through
 * WebStarter. The carrier title has no address and goes to showOperatorProtocolDialog, which picks
 * the carrier's page from the same CM / CU / CT code. The text must be shown in a view with
 * LinkMovementMethod, as createProtocolView sets, or the spans never receive taps.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.WebStarter

/** The "agree to the user agreement first" dialog of the login pages. */
object ProtocolStatusDialogUtils {
    /**
     * Opened by the first two titles of buildProtocolText and by showUserProtocolDialog.
     */
    private const val USER_PROTOCOL_URL =
        "https://m.pet.example/mf/spa/u_nykxdz/latest/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021"
    private const val PET_PROTOCOL_URL =
        "https://m.pet.example/mf/spa/u_zkahab/latest/MA2404085175726344092779806.html?activityCode=MA2404085175726344092779806"

    /**
     * "请阅读并同意《用户协议》《隐私政策》《爱护小动物公约》", each title opening its page; with a
     * carrier (CM / CU / CT) its sign-in terms follow.
     */
    @JvmStatic
    @JvmOverloads
    fun buildProtocolText(context: Context, platformType: String? = null): CharSequence {
        val prefix = context.getString(R.string.user_protocol_dialog_prefix)
        val titles = listOf("《用户协议》" to USER_PROTOCOL_URL, "《隐私政策》" to USER_PROTOCOL_URL, "《爱护小动物公约》" to PET_PROTOCOL_URL)
        val text = SpannableStringBuilder(prefix)
        // The carrier entry is paired with a null address, which onClick reads as the carrier
        // case. With no platformType the entry is left out, so "CU" gives four links and null
        // gives three.
        val links: List<Pair<String, String?>> = titles + listOfNotNull(platformType?.let { getOperatorProtocolName(context, it) to null })
        links.forEach { (title, url) ->
            val start = text.length
            // start is read before the append, so the span covers exactly the title just added.
            text.append(title)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over the titles appended after
            // it.
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // platformType!! holds here, because a null address is only built when
                    // platformType was non-null.
                    if (url != null) WebStarter.with(context).url(url).start() else showOperatorProtocolDialog(context, platformType!!)
                }
            }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    @JvmStatic
    fun createProtocolView(context: Context, text: CharSequence): View = TextView(context).apply {
        this.text = text
        movementMethod = LinkMovementMethod.getInstance()
        setLinkTextColor(Color.parseColor("#1993FF"))
        // 20 dp turned into pixels; at density 3.0 each side gets 60 px.
        val pad = (20 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    /** Agree runs onAgree, disagree onDisagree; both close the dialog. */
    @JvmStatic
    fun createProtocolDialog(context: Context, contentView: View, onAgree: () -> Unit, onDisagree: () -> Unit = {}): EasyBikeDialog =
        EasyBikeDialog.Builder(context)
            .setContentView(contentView)
            .setPositiveButton(context.getString(R.string.user_protocol_dialog_agree)) { dialog, _ ->
                dialog.dismiss()
                onAgree()
            }
            .setNegativeButton(context.getString(R.string.user_protocol_dialog_disagree)) { dialog, _ ->
                dialog.dismiss()
                onDisagree()
            }
            .setCancelable(false)
            .create()

    /** The carrier's sign-in terms by operator type (CM / CU / CT) for the one-tap page. */
    @JvmStatic
    fun getOperatorProtocolName(context: Context, platformType: String): String = when (platformType) {
        "CM" -> "《中国移动认证服务条款》"
        "CU" -> "《联通统一认证服务条款》"
        "CT" -> "《天翼账号服务与隐私协议》"
        else -> ""
    }

    @JvmStatic
    fun showOperatorProtocolDialog(context: Context, platformType: String) {
        // An unknown code leaves the whole function here, so nothing opens.
        val url = when (platformType) {
            "CM" -> "https://wap.cmpassport.com/resources/html/contract.html"
            "CU" -> "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
            "CT" -> "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            else -> return
        }
        WebStarter.with(context).url(url).start()
    }

    @JvmStatic
    fun showUserProtocolDialog(context: Context) {
        WebStarter.with(context).url(USER_PROTOCOL_URL).start()
    }
}
