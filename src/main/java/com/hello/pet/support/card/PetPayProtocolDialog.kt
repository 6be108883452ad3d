/*
 * Shows an agreement sheet that the user must accept before paying for a card. The host supplies
 * the SKU model, the selected card type, a tracking map and a result callback. onCreateView
 * inflates the layout, onViewCreated wires the buttons and builds the agreement text, and onStart
 * clears the window background. Cancel reports false and agree reports true through callBack, each
 * after dismissing, while the close icon dismisses with no callback at all. The text always links
 * the usage rules, and for card type 1 it also links the auto-renewal agreement; each link opens
 * its URL in a web page only when that URL is non-empty.
 */
package com.hello.pet.support.card

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hello.pet.R
import com.hello.pet.support.repo.model.PetCardSkuModel
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.util.WebStarter

//支付前的协议弹层
class PetPayProtocolDialog(
    var cardSkuModel: PetCardSkuModel? = null,
    var selectCardType: Int? = null,
    var hashMap: HashMap<String, String?>? = null,
    var callBack: (Boolean) -> Unit = {},
) : DialogFragment() {

    // Holds the inflated root; onViewCreated uses it only as a null guard, while the actual
    // lookups go through requireView(), which returns this same view.
    private var mRootView: View? = null
    // These three pieces are joined in this order, and every span range is computed from their
    // lengths, so editing a string shifts the link ranges with it.
    private var prefixStr: String = "请先阅读并同意"
    private var useRuleText: String = "《猫猫饭卡使用规则》"
    private var autoPayText: String = "《自动续费协议》"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The title is removed here, before the returned view becomes the dialog content, because
        // window features must be requested before content is added.
        if (this.dialog != null) {
            this.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        // Inflated with attachToRoot false, so the container is used only for layout params.
        mRootView = inflater.inflate(R.layout.pet_buy_card_protocol_layout, container, false)
        return mRootView
    }

    /**
     * 点击协议链接的埋点
     */
    private fun clickProtocolUbt() {
        // Both agreement links report this same click event, with extra_info taken from the SKU or
        // left empty when there is no model.
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_homepage_feedcard_detail_agreement_cli",
                "miaowa_app_homepage_feedcard_detail"
            ),
            hashMapOf(
                "extra_info" to (cardSkuModel?.extraInfo ?: "")
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If inflation left mRootView null, none of the buttons or text below are set up.
        mRootView?.apply {
            // The close icon gives the caller no result, unlike cancel, which reports false.
            requireView().findViewById<ImageView?>(R.id.iv_close_protocol_dialog)?.clickWithTrigger {
                dismiss()
            }
            requireView().findViewById<TextView?>(R.id.tv_cancel)?.clickWithTrigger {
                dismiss()
                callBack(false)
            }
            // Tracking runs before callBack(true). The skutype field defaults to "1" when it is
            // missing from hashMap, while the other fields default to empty.
            requireView().findViewById<TextView?>(R.id.tv_agree_and_pay)?.clickWithTrigger {
                dismiss()
                PetUbt.trackClickHash(
                    PetClickEvent(
                        "miaowa_app_homepage_feedcard_detail_agreement_popup_cli",
                        "miaowa_app_homepage_feedcard_detail"
                    ),
                    hashMapOf(
                        "source" to (hashMap?.get("source") ?: ""),
                        "platform" to (hashMap?.get("platform") ?: ""),
                        "skutype" to (hashMap?.get("skutype") ?: "1"),
                        "extra_info" to (cardSkuModel?.extraInfo ?: "")
                    )
                )
                callBack(true)
            }
            // Only type 1 adds the auto-renewal link; a null or any other type gets just the
            // usage-rules link.
            if (selectCardType == 1) {
                // Worked ranges: the prefix is 7 chars, the rules title 10 and the auto-pay title
                // 8, giving dark [0,7), rules link [7,17) and auto-pay link [17,25).
                val spannableString = SpannableString(prefixStr + useRuleText + autoPayText)
                //设置前缀为深色
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#242729")),
                    0,
                    prefixStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //设置标题蓝色
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0088FF")),
                    prefixStr.length,
                    prefixStr.length + useRuleText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //设置协议文案点击
                spannableString.setSpan(object : ClickableSpan() {
                    // The click is tracked even when no link is opened; a null context means the
                    // fragment is detached, and then the link is skipped.
                    override fun onClick(widget: View) {
                        //跳转协议页面
                        clickProtocolUbt()
                        if (!TextUtils.isEmpty(cardSkuModel?.userAgreementLink) && context != null) {
                            WebStarter.from(context)
                                .url(cardSkuModel?.userAgreementLink)
                                .start()
                        }
                    }

                    // Overrides the span's default link drawing so the text stays blue and is not
                    // underlined.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#0088FF")
                        ds.isUnderlineText = false
                    }
                }, prefixStr.length, prefixStr.length + useRuleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //设置自动续费协议蓝色
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0088FF")),
                    prefixStr.length + useRuleText.length,
                    prefixStr.length + useRuleText.length + autoPayText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //设置自动续费协议点击
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        //跳转协议页面
                        clickProtocolUbt()
                        if (!TextUtils.isEmpty(cardSkuModel?.autoPayLink) && context != null) {
                            WebStarter.from(context)
                                .url(cardSkuModel?.autoPayLink)
                                .start()
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#0088FF")
                        ds.isUnderlineText = false
                    }
                }, prefixStr.length + useRuleText.length, prefixStr.length + useRuleText.length + autoPayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Without a movement method on the TextView, taps on a ClickableSpan are not
                // delivered.
                requireView().findViewById<TextView?>(R.id.tv_prefix)?.movementMethod =
                    PetLinkMovementClickMethod.getInstance()
                // A transparent highlight stops the tapped link range from flashing a selection
                // color.
                requireView().findViewById<TextView?>(R.id.tv_prefix)?.highlightColor =
                    resources.getColor(android.R.color.transparent)
                // Appended after any text the layout already places in tv_prefix, not replacing
                // it.
                requireView().findViewById<TextView?>(R.id.tv_prefix)?.append(spannableString)
            } else {
                // Non-auto-pay cards use the same first two ranges, [0,7) dark and [7,17) as the
                // rules link.
                val spannableString = SpannableString(prefixStr + useRuleText)
                //设置前缀为深色
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#242729")),
                    0,
                    prefixStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //设置标题蓝色
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0088FF")),
                    prefixStr.length,
                    prefixStr.length + useRuleText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //设置协议文案点击
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        //跳转协议页面
                        clickProtocolUbt()
                        if (!TextUtils.isEmpty(cardSkuModel?.userAgreementLink) && context != null) {
                            WebStarter.from(context)
                                .url(cardSkuModel?.userAgreementLink)
                                .start()
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#0088FF")
                        ds.isUnderlineText = false
                    }
                }, prefixStr.length, prefixStr.length + useRuleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView?>(R.id.tv_prefix)?.movementMethod =
                    PetLinkMovementClickMethod.getInstance()
                requireView().findViewById<TextView?>(R.id.tv_prefix)?.highlightColor =
                    resources.getColor(android.R.color.transparent)
                requireView().findViewById<TextView?>(R.id.tv_prefix)?.append(spannableString)
            }

        }
    }

    override fun onStart() {
        super.onStart()
        // Clears the default window background so only the inflated layout's own background shows
        // around the sheet.
        dialog?.window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)

    }
}
