/*
 * A debug info window that inflates a layout and loads the first image URL into its ImageView with
 * Glide. Taps on the image or the text report a map to the action callback, and that map names
 * which view was tapped. Five seconds after the window is built, the handler swaps in the second
 * image. getMarkView gives no marker view, and the window is registered under the resId
 * "hb_ride_debug".
 */
package com.cytavel.fmap.extend.views.test

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.fmap.protocol.HBFMapActionListener
import com.cytavel.fmap.protocol.HBFMapViewListener
import com.cytavel.fmap.protocol.HBIInfoWindowView

class HBRideTestView : HBIInfoWindowView {
    /**
     * Set on each getInfoWindowView call and read later by the handler, so a delayed swap uses the
     * context from the most recent call.
     */
    var context: Context? = null
    var imgView: ImageView? = null

    val url1 = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fwww.2008php.com%2F09_Website_appreciate%2F10-07-11%2F1278861720_g.jpg&refer=http%3A%2F%2Fwww.2008php.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1654587529&t=5553e6a1fefe45c215af28670095be83"
    val url2 = "https://alifei03.cfp.cn/creative/vcg/veer/1600water/veer-157921032.jpg"

    // Swaps the image to url2 once the delayed message arrives
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The target ImageView travels in msg.obj instead of the imgView field, so each
            // message updates the view it was posted for.
            Glide.with(context).load(url2).into(msg.obj as ImageView);
        }
    }

    override fun getInfoWindowView(
        context: Context,
        paramsJson: Map<String, Any>?,
        actionCallback: HBFMapActionListener
    ): View? {
        this.context = context
        // Inflated with a null parent because the map host, not this class, attaches the returned
        // view.
        val infoView = LayoutInflater.from(context).inflate(R.layout.hb_ride_debug_view, null)
        imgView = infoView.findViewById(R.id.iv)
        if (imgView != null) {
            Glide.with(context).load(url1).into(imgView!!);
        }
        // Each tap builds a fresh map, so the callback gets {"clickName": "ImageView"} here and
        // {"clickName": "TextView"} below.
        imgView?.setOnClickListener {
            val map = mutableMapOf<String, Any?>()
            map["clickName"] = "ImageView"
            actionCallback.onActionCallback(map)
        }
        infoView.findViewById<TextView>(R.id.tv).setOnClickListener {
            val map = mutableMapOf<String, Any?>()
            map["clickName"] = "TextView"
            actionCallback.onActionCallback(map)
        }
        // Message what is 0 and obj is the ImageView; the handler runs it 5000 ms later.
        handler.sendMessageDelayed(handler.obtainMessage(0, imgView), 5000)
        return infoView
    }

    override fun getMarkView(
        context: Context,
        paramsJson: Map<String, Any>?,
        listener: HBFMapViewListener,
        actionCallback: HBFMapActionListener?
    ) {
        // This debug view has no marker form, so the listener is answered with null at once.
        listener.getViewCallback(null)
    }

    override fun getResId(): String {
        return "hb_ride_debug"
    }
}
