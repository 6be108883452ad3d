/*
 * Shows a marketing banner during payment. The constructor inflates the banner layout into this
 * LinearLayout. setBannerInfo then reveals the message area, fills in the text, loads the image
 * and routes debounced image taps to clickListener.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hello.pet.R
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.ui.util.NoDoubleClickListener

/**
 * 支付过程中的营销Banner
 */
class PayBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var clickListener: PayBannerOnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_pay_banner, this)
    }

    /**
     * The message layout is made visible even when both arguments are null. A null text keeps
     * whatever text was shown before. A null url skips both the image load and the tap wiring, so
     * no tap ever reaches clickListener.
     */
    fun setBannerInfo(text: String?, url: String?) {
        (findViewById<View>(R.id.adPayMessageLayout) as RelativeLayout).visibility = View.VISIBLE
        text?.run {
            (findViewById<View>(R.id.adPayMessageView) as TextView).text = text
        }

        url?.run {
            ImageLoaderUtils.loadImage(context, url, findViewById<View>(R.id.adPayBannerView) as AdvertImageView, R.drawable.ad_bike_bottom_banner_main_default)
            (findViewById<View>(R.id.adPayBannerView) as AdvertImageView)
                .setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        // clickListener is read at tap time, so it can be assigned before or after
                        // setBannerInfo.
                        clickListener?.onClick(v)
                    }
                })
        }
    }

    interface PayBannerOnClickListener {
        fun onClick(view: View)
    }
}
